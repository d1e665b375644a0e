public class Link {
	public int x = 0,y = 0;      //hot spot按钮的左上角坐标
	public int x1 = 0,y1 = 0;    //hot spot按钮的右下角坐标
	public int direction = 0;  //0 right, 1 down, 2 left, 3 up
	public String txt = new String();     //Message
	public String link = new String();    //连接
	/**
	 * Copies all fields from temp and returns this; null temp, txt or link throws.
	 */
	public Link Copy(Link temp){
		x=temp.x;
		y=temp.y;
		x1=temp.x1;
		y1=temp.y1;
		direction=temp.direction;
		txt=new String(temp.txt);
		link=new String(temp.link);
		
		return this;
	}

}
