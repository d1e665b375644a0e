/**
 * Holds a hot spot rectangle and a three-part text label; Copy overwrites every field with another
 * Act's values.
 */
public class Act {	                 //Place
	public int x = 0,y = 0;          //hot spot按钮的左上角坐标
	public int x1 = 0,y1 = 0;        //hot spot按钮的右下角坐标
	public String pre = new String();  //文字标签头部
	public String now = new String();  //文字标签中部
	public String post = new String(); //文字标签尾部
	public Act Copy(Act temp){
		x=temp.x;
		y=temp.y;
		x1=temp.x1;
		y1=temp.y1;
		pre=new String(temp.pre);
		now=new String(temp.now);
		post=new String(temp.post);
		// Returning this lets calls chain, as in new Act().Copy(a).
		return this;
	}

}
