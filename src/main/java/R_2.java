public class R_2 {	                 //Place
	public int x = 0,y = 0;          //hot spot按钮的左上角坐标
	public int x1 = 0,y1 = 0;        //hot spot按钮的右下角坐标
	public String pre = new String();  //文字标签头部
	public String now = new String();  //文字标签中部
	public String post = new String(); //文字标签尾部
	/**
	 * Copies every field from temp and returns this; labels become new String objects, not temp's.
	 */
	public R_2 Copy(R_2 temp){
		x=temp.x;
		y=temp.y;
		x1=temp.x1;
		y1=temp.y1;
		String s1=temp.pre;
		pre=new String(s1);
		String s2=temp.now;
		now=new String(s2);
		String s3=temp.post;
		post=new String(s3);
		return this;
	}

}
