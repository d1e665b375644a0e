import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class S {
	// Past either end of s the code is 0: neither a space nor the row marker.
	public static int gc(String s, int i) {
		if ((i<0) | (i>=s.length())) return 0;
		return s.charAt(i);
	}
	public static String gc(String s, int c, int i) {
		return s.substring(0,i)+String.valueOf((char)c)+s.substring(i+1);
	}
	public static InputStream r(String name) {
		return S.class.getResourceAsStream(name);
	}
	public static void r(InputStream in) throws Exception {
		in.close();
	}
	// Each byte becomes (char)(byte)b, as M.encode() expects; carriage returns are dropped.
	public static String nl(InputStream in) throws Exception {
		StringBuffer sb = new StringBuffer();
		int b;
		while (((b = in.read())!=-1) & (b!=10))
			if (b!=13) sb.append((char)(byte)b);
		return sb.toString();
	}
	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}
	public static Image ii(Image src, int x, int y, int w, int h) {
		return Image.createImage(src, x, y, w, h, Sprite.TRANS_NONE);
	}
	public static Image ii(int x, int y, int w, int h) {
		return ii(M.I, x, y, w, h);
	}
}
