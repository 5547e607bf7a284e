import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2 (music on), 3 and 10 on one fresh game, in the order a user meets them. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest {

	/** Job 1: the Scene is the screen; first logo, second logo, loading bar, then the menu screens. */
	@Test
	public void a_start() {
		assertTrue(Game.scene() instanceof Scene);
		StringBuffer seen = new StringBuffer();
		long end = System.currentTimeMillis() + 30000;
		char last = 0;
		while (last != 'M' && System.currentTimeMillis() < end) {
			char now = 0;
			if (Scene.loading) {
				now = 'L';
			} else if (Scene.GameState == 3) {
				now = 'M';
			} else if (Scene.GameState == -1 && Scene.logoCnt > 0) {
				now = Scene.logoCnt < 30 ? '1' : '2';
			}
			if (now != 0 && now != last) {
				seen.append(now);
				last = now;
			}
			Game.sleep(5);
		}
		assertEquals("12LM", seen.toString());
		assertTrue("the loading bar was drawn", Scene.Action > 0);
	}

	/** Job 2: only the soft keys answer the prompt; left soft turns music on. */
	@Test
	public void b_soundPromptOn() {
		Game.toMenu();
		assertTrue(Scene.firstLoad);
		int[] others = { Game.FIRE, Game.UP, Game.DOWN, Game.LEFT, Game.RIGHT, '5', '8' };
		for (int i = 0; i < others.length; i++) {
			Game.press(others[i]);
		}
		Game.frames(5);
		assertTrue(Scene.firstLoad);
		assertEquals(0, Menu.menuStart);
		Game.press(Game.LEFT_SOFT);
		assertFalse(Scene.firstLoad);
		assertTrue(Tools.SoundState);
	}

	/** Job 3: the title waits for a key (which starts the music), then slides out into the menu. */
	@Test
	public void c_title() {
		Game.toMenu();
		if (Scene.firstLoad) {
			Game.press(Game.LEFT_SOFT);
		}
		Game.frames(10);
		assertEquals(0, Menu.menuStart);
		Game.press(Game.FIRE);
		assertTrue(Menu.menuStart > 0);
		assertNotNull("the tune starts with sound on", Tools.bkMusic);
		Menus.ready();
		assertEquals(3, Scene.GameState);
	}

	/** Job 10: Exit ends the MIDlet; the emulator lets it go (and the test JVM lives on). */
	@Test
	public void z_exit() throws Exception {
		Menus.select(5);
		MIDlet midlet = Midlet.instance;
		Method context = Menus.host("org.microemu.MIDletBridge").getMethod("getMIDletContext", MIDlet.class);
		assertNotNull(context.invoke(null, midlet));
		Scene scene = Game.scene();
		scene.keyPressed(Game.FIRE);
		scene.keyReleased(Game.FIRE);
		assertNull(Midlet.instance);
		assertFalse(Scene.GameRunning);
		assertEquals(Boolean.TRUE, Game.field(MIDlet.class, midlet, "destroyed"));
		assertNull("the emulator let the MIDlet go", context.invoke(null, midlet));
	}
}
