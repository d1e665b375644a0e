import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// createPlayer, setLoopCount and start answer -1 when it worked and 0 when it did not.
public class P {
	static Player p;

	public static int createPlayer(String res, String type) {
		try {
			p = Manager.createPlayer(P.class.getResourceAsStream(res), type);
			p.realize();
			p.prefetch();
			return -1;
		} catch (Exception e) {
			return 0;
		}
	}
	public static int setLoopCount(int count) {
		try {
			p.setLoopCount(count);
			return -1;
		} catch (Exception e) {
			return 0;
		}
	}
	public static int start() {
		try {
			p.start();
			return -1;
		} catch (Exception e) {
			return 0;
		}
	}
	// Music that has played out is closed already and has nothing to stop.
	public static void stop() throws Exception {
		if (p.getState()==Player.STARTED) p.stop();
	}
}
