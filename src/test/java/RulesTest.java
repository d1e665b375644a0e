/*
 * Calls M's text and file routines directly, in an emulator session of its own, after a new game
 * has reached room 00.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the game rests on, called as M calls them, while the game waits in room 00. */
public class RulesTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.toRoom00();
	}

	@Test
	public void formatWrapsAtSpacesAndRowMarksThenLeavesEmptyRows() throws Exception {
		// The '~' starts a new row, so the first row holds only the text before it.
		String text = "Лампа мигает~Под потолком что-то гудит, и этот звук не смолкает ни днём, ни ночью, сколько бы я ни ждал. ";
		M.str = text;
		M.format();
		assertTrue(M.max > 3);
		assertTrue(M.sts[0].startsWith("Лампа мигает"));
		assertTrue(M.sts[1].startsWith("Под потолком"));
		StringBuilder words = new StringBuilder();
		for (int n = 1; n < M.max; n++) {
			assertTrue(M.sts[n], M.G.getFont().stringWidth(M.sts[n]) < M.wi - 20);
			words.append(M.sts[n]).append(' ');
		}
		assertEquals(text.substring(text.indexOf('~') + 1), words.toString());
		// Rows from max up to 32 are left empty.
		for (int n = M.max; n < 32; n++) assertEquals("", M.sts[n]);
	}

	@Test
	public void loadlineCountsFromOneAndStopsAtTheEndMark() throws Exception {
		M.loadline("/items", 2);
		assertEquals("Записка ", M.encode(M.str));
		M.loadline("/items", 9);
		assertEquals("# ", M.str);
	}

	@Test
	public void musicThatCannotBeOpenedAnswersFailure() {
		assertEquals(0, P.createPlayer("/none.mid", "audio/midi"));
	}
}
