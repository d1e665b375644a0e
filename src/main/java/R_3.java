public class R_3 {               //文件框
	public int x = 0,y = 0;      //hot spot按钮的左上角坐标
	public int x1 = 0,y1 = 0;    //hot spot按钮的右下角坐标
	public int direction = 0;  //1：打开 0：存储 
	public String txt = new String();     //Message
	public String link = new String();    //连接
	/**
	 * Copies all fields from temp and returns this; null temp, txt or link throws.
	 */
	public R_3 Copy(R_3 temp){
		x=temp.x;
		y=temp.y;
		x1=temp.x1;
		y1=temp.y1;
		direction=temp.direction;
		String s1=temp.txt;
		txt=new String(s1);
		String s2=temp.link;
		link=new String(s2);
		
		return this;
	}

}
