/*
 * Starts the game once per MIDlet: creates canvas M.T and shows it, gives it an off-screen image
 * of its size with graphics M.G, then runs it on a new thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet {
	public static FW fw;

	protected void startApp() {
		// A resumed MIDlet keeps the game it has.
		if (fw==this) return;
		fw = this;
		M.T = new M();
		Display.getDisplay(this).setCurrent(M.T);
		M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
		M.G = M.I.getGraphics();
		new Thread(M.T).start();
	}
	protected void pauseApp() {
	}
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
