/*
 * Opens the pause menu with the left soft key in a new demo game and steps through its options by
 * Scene's pauseState: 2 toggles sound, 1 opens help, 0 continues play and 3 returns to the main
 * menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 23: the pause menu in the demo and its four options. */
@RunWith(GameRunner.class)
public class PauseTest extends Demo {

	static int option() {
		return ((Number) field(Scene.class, scene(), "pauseState")).intValue();
	}

	/** Waits until the pause menu has opened and takes keys. */
	static void opened() {
		until("the pause menu open", new Until() {
			public boolean ok() {
				// A pauseAction of 19 or more is taken as the menu having finished opening and
				// taking keys.
				return Scene.GameState == 12 && ((Number) field(Scene.class, scene(), "pauseAction")).intValue() >= 19;
			}
		});
	}

	static void state(final int s) {
		until("state " + s, new Until() {
			public boolean ok() {
				return Scene.GameState == s;
			}
		});
	}

	@Test
	public void continuesShowsHelpTogglesSoundAndReturnsToTheMenu() {
		newGame();
		press(LEFT_SOFT);
		opened();
		assertEquals(0, option());
		press(DOWN);
		press(DOWN);
		assertEquals(2, option());
		press(FIRE);
		assertTrue("sound on", Tools.SoundState && Tools.bkMusic != null);
		press(FIRE);
		assertTrue("sound off", !Tools.SoundState && Tools.bkMusic == null);
		press(UP);
		press(FIRE);
		state(6);
		press(RIGHT_SOFT);
		// Help returns to the pause menu with option 1 still selected, so one UP reaches 0.
		opened();
		press(UP);
		assertEquals(0, option());
		press(FIRE);
		state(2);
		walkTo(x() + 20);
		press(LEFT_SOFT);
		opened();
		press(UP);
		assertEquals("wraps to the last option", 3, option());
		press(FIRE);
		toMenu();
		assertEquals("the menu opens on Continue", 1, Menu.menuState);
	}
}
