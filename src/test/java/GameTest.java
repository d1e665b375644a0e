/*
 * Plays the game through in one emulator session started once, so the steps run in name order and
 * each begins where the one before left the room, cursor, event and save records. Results are read
 * from M's fields and from pixel colours of the off-screen image M.I. Keys are the character codes
 * of keypad keys: 48 to 56 for '0' to '8', 42 for '*' and 35 for '#'. Most checks poll, because
 * the game thread draws and reacts in its own time.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** The game played in order in one emulator session, as a player goes through it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * ARROW and HAND are colours of cursor icons, GREY is the text box, and ROOM00 and ROOM03 are
	 * room backgrounds read at pixel 2, 2.
	 */
	static final int ARROW = 0x00ffff, HAND = 0xff8000, GREY = 0xc0c0c0, ROOM00 = 0x28283c, ROOM03 = 0x3c2828;

	@BeforeClass
	public static void start() {
		Game.start();
	}

	// Walks through link n of the current room and waits until the room it leads to is drawn in its colour.
	static void walk(int n, String to, int colour) throws InterruptedException {
		Link l = M.link[n];
		// Per direction, d[dir] is the x offset and d[dir + 4] the y offset of the arrow icon:
		// direction 1, down, gives 0 and 12; direction 2, left, gives -12 and 0.
		int[] d = {12, 0, -12, 0, 0, 12, 0, -12};
		Game.point((l.x + l.x1) / 2, (l.y + l.y1) / 2, d[l.direction], d[l.direction + 4], ARROW);
		Game.press(53);
		// The background pixel shows that the new room has been drawn, not only named.
		Game.until("room " + to, () -> to.equals(M.room) && Game.rgb(2, 2) == colour);
	}

	// Waits for the text box at the bottom, then for the 200 ms in which the game reads no key.
	static void textBox() throws InterruptedException {
		Game.until("text box", () -> Game.rgb(1, M.hi - 10) == GREY);
		// A key pressed sooner would be ignored.
		Thread.sleep(300);
	}

	@Test
	public void step1_startLoadsTheIcons() throws Exception {
		Game.until("icons loaded", Game::iconsLoaded);
		assertSame(FW.fw, MIDletBridge.getCurrentMIDlet());
		assertEquals(M.T.getWidth(), M.I.getWidth());
		assertEquals(24, M.ic[0].getWidth());
	}

	@Test
	public void step2_newGamePlaysTheIntroIntoRoom00() throws Exception {
		Game.toRoom00();
		assertEquals("N", M.event);
		assertNotEquals(Player.STARTED, P.p.getState());
		assertEquals(ROOM00, Game.rgb(2, 2));
	}

	@Test
	public void step3_cursorMovesAndTheViewScrollsAtBothEdges() throws Exception {
		int x = M.x;
		Game.press(52);
		assertTrue(M.x < x);
		// Holding 52 keeps the cursor moving until the view has scrolled to its left end, cx 1;
		// holding 54 runs it to the right end, rx - wi - 2.
		M.T.keyPressed(52);
		Game.until("scrolled left", () -> M.cx == 1);
		M.T.keyReleased(52);
		M.T.keyPressed(54);
		Game.until("scrolled right", () -> M.cx == M.rx - M.wi - 2);
		M.T.keyReleased(54);
		Game.until("cursor drawn", () -> M.rep == 0);
		assertEquals(ROOM00, Game.rgb(2, 2));
	}

	@Test
	public void step4_lookShowsAndScrollsATip() throws Exception {
		Game.point(150, 160, 0, 1, HAND);
		Game.press(53);
		textBox();
		assertTrue(M.str.startsWith("Кровать. Последние ночи"));
		assertTrue(M.str.contains(" ещё "));
		assertTrue(M.max > 3);
		// With the first rows shown, the down arrow at the box's bottom right is grey and the up
		// arrow above it is not; after 56 scrolls, the up arrow turns grey.
		int down = Game.rgb(M.wi - 7, M.hi - 6), up = Game.rgb(M.wi - 7, M.hi - 3 * (M.chh + 1) + 2);
		assertEquals(GREY, down);
		assertNotEquals(GREY, up);
		Game.press(56);
		Game.until("up arrow", () -> Game.rgb(M.wi - 7, M.hi - 3 * (M.chh + 1) + 2) == GREY);
		Game.press(53);
		Game.pressUntil(48, "text box closed", () -> Game.rgb(1, M.hi - 10) == ROOM00 && M.rep == 0);
	}

	@Test
	public void step5_linksLeadFromRoomToRoom() throws Exception {
		walk(0, "03", ROOM03);
		walk(1, "08", 0x283c28);
		walk(0, "03", ROOM03);
		walk(0, "00", ROOM00);
	}

	@Test
	public void step6_theCrashInRoom03TurnsTheStairsInto09() throws Exception {
		walk(0, "03", ROOM03);
		Game.until("event", () -> "Y".equals(M.event));
		assertTrue(M.str.startsWith("Ой. Я услышал"));
		textBox();
		Game.press(53);
		// The box stays on the screen until the cursor is next drawn.
		Game.pressUntil(50, "text box closed", () -> Game.rgb(1, M.hi - 10) == ROOM03 && M.rep == 0);
		// Since the event, link 1 of room 03, which led to 08, leads to 09.
		walk(1, "09", 0x323232);
		walk(0, "03", ROOM03);
	}

	@Test
	public void step7_inventoryStepsExaminesAndUses() throws Exception {
		// The pixel at x, 25 is green while item 1 is highlighted in the inventory.
		int x = M.wi / 2 - 27, green = 0x00ff00;
		Game.press(42);
		Game.until("item 1", () -> M.str.startsWith("Ржавый ключ") && Game.rgb(x, 25) == green);
		Game.press(52);
		Game.until("item 2", () -> M.it == 2 && M.str.startsWith("Записка"));
		Game.press(54);
		assertEquals(1, M.it);
		Game.press(53);
		Game.until("exam 1", () -> M.str.startsWith("Ржавый ключ. Не знаю"));
		Game.press(53);
		Game.press(56);
		Game.press(53);
		Game.until("nothing came of it", () -> M.str.startsWith("Не знаю, что ты") && Game.rgb(x, 25) == 0);
		Game.pressUntil(48, "back in the inventory", () -> Game.rgb(x, 25) == green);
		Game.press(56);
		Game.press(53);
		Game.pressUntil(48, "back in room 03", () -> M.rep == 0 && Game.rgb(2, 2) == ROOM03);
	}

	@Test
	public void step8_menuSavesLoadsAndExits() throws Exception {
		// Two presses of 56 and two of 50 both reach the entry that loads; one 56 saves and one 50
		// exits.
		Game.press(35);
		Game.press(56);
		Game.press(56);
		Game.press(53);
		Game.until("never saved", () -> M.str.startsWith("Игра ещё не сохранялась"));
		Game.pressUntil(48, "menu closed", () -> M.rep == 0 && Game.rgb(2, 2) == ROOM03);
		Game.press(35);
		Game.press(56);
		Game.press(53);
		Game.until("saved", () -> M.str.startsWith("Игра сохранена"));
		Game.pressUntil(48, "menu closed", () -> M.rep == 0 && Game.rgb(2, 2) == ROOM03);
		walk(0, "00", ROOM00);
		Game.press(35);
		Game.press(50);
		Game.press(50);
		Game.press(53);
		Game.until("loaded", () -> M.str.startsWith("Игра загружена"));
		assertEquals("03", M.room);
		assertEquals("Y", M.event);
		Game.pressUntil(48, "menu closed", () -> M.rep == 0 && Game.rgb(2, 2) == ROOM03);
		Game.press(35);
		Game.press(50);
		Game.press(53);
		Game.until("ended", () -> MIDletBridge.getCurrentMIDlet() != FW.fw);
	}

	@Test
	public void step9_aStartWithASaveContinuesIt() throws Exception {
		FW old = FW.fw;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Game.until("loaded", () -> FW.fw != old && M.str.startsWith("Игра загружена"));
		assertEquals("03", M.room);
		assertEquals("Y", M.event);
	}
}
