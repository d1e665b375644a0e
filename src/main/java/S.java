import java.io.InputStream;

public class S {
	// Past either end of s the code is 0: neither a space nor the row marker.
	public static int gc(String s, int i) {
		if ((i<0) | (i>=s.length())) return 0;
		return s.charAt(i);
	}
	public static String gc(String s, int c, int i) {
		return s.substring(0,i)+String.valueOf((char)c)+s.substring(i+1);
	}
	// Each byte becomes (char)(byte)b, as M.encode() expects; carriage returns are dropped.
	public static String nl(InputStream in) throws Exception {
		StringBuffer sb = new StringBuffer();
		int b;
		while (((b = in.read())!=-1) & (b!=10))
			if (b!=13) sb.append((char)(byte)b);
		return sb.toString();
	}
}
