public class Tip {
	public int x = 0,y = 0;      //hot spot按钮的左上角坐标
	public int x1 = 0,y1 = 0;    //hot spot按钮的右下角坐标
	public String txt = new String();  //hot spot按钮的文字标签
	/**
	 * Overwrites all fields from temp, returning this; null temp throws.
	 */
	public Tip Copy(Tip temp){
		x=temp.x;
		y=temp.y;
		x1=temp.x1;
		y1=temp.y1;
		txt=new String(temp.txt);
		return this;
	}

}
