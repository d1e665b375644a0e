import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Runs the game from its MIDlet FW in MicroEmulator, headless with records in memory, and plays it by keys. */
class Game {
	static void start() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FW"});
	}

	// A short press, as a player's thumb gives it.
	static void press(int key) throws InterruptedException {
		M.T.keyPressed(key);
		Thread.sleep(100);
		M.T.keyReleased(key);
		Thread.sleep(300);
	}

	static void until(String what, BooleanSupplier done) throws InterruptedException {
		for (int t = 0; !done.getAsBoolean(); t += 20) {
			if (t > 30000) throw new AssertionError("timed out: " + what + " (room " + M.room + " at " + M.x + "," + M.y + " view " + M.cx + " rep " + M.rep + " text " + M.str + ")");
			Thread.sleep(20);
		}
	}

	static void pressUntil(int key, String what, BooleanSupplier done) throws InterruptedException {
		for (int n = 0; !done.getAsBoolean(); n++) {
			if (n > 40) throw new AssertionError("never came: " + what);
			press(key);
		}
	}

	// A new game: the intro's texts are pressed through until room 00 is shown.
	static void toRoom00() throws InterruptedException {
		until("icons loaded", Game::iconsLoaded);
		pressUntil(53, "room 00", () -> "00".equals(M.room) && M.rep == 0);
	}

	// The last icon, /i8.png, is in place of the 1 x 1 image that M.play starts with.
	static boolean iconsLoaded() {
		return M.ic != null && M.ic[8] != null && M.ic[8].getWidth() == 8;
	}

	// The colour on the screen at x, y; -1 off the screen.
	static int rgb(int x, int y) {
		if (x < 0 | y < 0 | x >= M.wi | y >= M.hi) return -1;
		int[] px = new int[1];
		M.I.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xffffff;
	}

	// Puts the cursor at room point x, y as the moving keys do, then waits until the icon of that colour is
	// drawn dx, dy off it on the screen.
	static void point(int x, int y, int dx, int dy, int colour) throws InterruptedException {
		M.x = x;
		M.y = y;
		M.rep = -1;
		until("icon at " + x + "," + y, () -> M.rep == 0 && rgb(M.x - M.cx + dx, M.y + M.cy + dy) == colour);
	}
}
