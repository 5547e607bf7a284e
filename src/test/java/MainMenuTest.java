import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** Jobs 2 (music off), 4, 6-9, 11 on one game at the main menu; job 5 last, as it leaves the menu. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

	/** Job 2: right soft turns music off; the title key then starts no tune. */
	@Test
	public void a_soundPromptOff() {
		Game.toMenu();
		assertTrue(Scene.firstLoad);
		Game.press(Game.RIGHT_SOFT);
		assertFalse(Scene.firstLoad);
		assertFalse(Tools.SoundState);
		Menus.ready();
		assertNull(Tools.bkMusic);
	}

	/** Job 4: down/8 and up/2 step through 0..6 and wrap; keys wait for the strip transition. */
	@Test
	public void b_navigation() {
		Menus.select(0);
		int[] keys = { Game.UP, '8', Game.DOWN, '2' };
		int[] states = { 6, 0, 1, 0 };
		for (int i = 0; i < keys.length; i++) {
			Game.press(keys[i]);
			assertEquals(states[i], Menu.menuState);
			Game.press(keys[i]);
			assertEquals("no step during the transition", states[i], Menu.menuState);
			Menus.ready();
		}
	}

	/** Job 6: Continue without a save does nothing. */
	@Test
	public void c_continueWithoutSave() {
		Menus.select(1);
		Game.press(Game.FIRE);
		Game.frames(10);
		assertEquals(3, Scene.GameState);
		assertFalse(Scene.loading);
		assertFalse(Scene.gameStarted);
		assertEquals(1, Menu.menuState);
	}

	/** Job 7: Help opens; only the right soft key goes back to the menu. */
	@Test
	public void d_help() {
		Menus.select(2);
		Game.press(Game.FIRE);
		assertEquals(6, Scene.GameState);
		Game.press(Game.FIRE);
		Game.press(Game.LEFT_SOFT);
		Game.frames(3);
		assertEquals(6, Scene.GameState);
		Game.press(Game.RIGHT_SOFT);
		assertEquals(3, Scene.GameState);
		Menus.ready();
	}

	/** Job 8: Sound toggles the setting and the tune, both ways. */
	@Test
	public void e_soundToggle() {
		Menus.select(3);
		for (int i = 0; i < 2; i++) {
			boolean was = Tools.SoundState;
			Game.press(Game.FIRE);
			assertEquals(!was, Tools.SoundState);
			assertEquals("the tune follows", Tools.SoundState, Tools.bkMusic != null);
			assertEquals(3, Scene.GameState);
		}
	}

	/** Job 9: About shows page 1, down/8 page 2, up/2 page 1; right soft goes back. */
	@Test
	public void f_about() {
		Menus.select(4);
		Game.press(Game.FIRE);
		assertEquals(17, Scene.GameState);
		Object about = Game.field(Scene.class, Game.scene(), "about");
		int[] keys = { Game.DOWN, Game.UP, '8', '2' };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(i % 2, ((Byte) Game.field(About.class, about, "AboutAction")).intValue());
			Game.press(keys[i]);
			assertEquals(1 - i % 2, ((Byte) Game.field(About.class, about, "AboutAction")).intValue());
		}
		Game.press(Game.RIGHT_SOFT);
		assertEquals(3, Scene.GameState);
		Menus.ready();
	}

	/** Job 11: More games asks the host to open the games address, once per press. */
	@Test
	public void g_moreGames() throws Exception {
		Menus.select(6);
		// The request is seen by wrapping the emulator; nothing is opened.
		Class bridge = Menus.host("org.microemu.MIDletBridge");
		Class emulator = Menus.host("org.microemu.MicroEmulator");
		final Object real = bridge.getMethod("getMicroEmulator").invoke(null);
		final List urls = new Vector();
		Object spy = Proxy.newProxyInstance(emulator.getClassLoader(), new Class[] { emulator },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("platformRequest")) {
							urls.add(args[0]);
							return Boolean.FALSE;
						}
						return m.invoke(real, args);
					}
				});
		Method set = bridge.getMethod("setMicroEmulator", emulator);
		set.invoke(null, spy);
		try {
			for (int n = 1; n <= 2; n++) {
				Game.press(Game.FIRE);
				final int count = n;
				Game.waitFor("request " + n, 10, new Game.Until() {
					public boolean ok() {
						return urls.size() >= count;
					}
				});
				Game.frames(10);
				assertEquals(n, urls.size());
				assertEquals("http://games.example", urls.get(n - 1));
			}
		} finally {
			set.invoke(null, real);
		}
		assertEquals(3, Scene.GameState);
	}

	/** Job 5: New game plays the intro; a key after its delay starts loading level 0. */
	@Test
	public void z_newGame() {
		Menus.select(0);
		Game.press(Game.FIRE);
		assertTrue(Menu.isJuQing);
		Game.press(Game.FIRE);
		assertTrue("a key during the delay is ignored", Menu.isJuQing);
		Game.waitFor("the text to scroll", 20, new Game.Until() {
			public boolean ok() {
				return ((Integer) Game.field(Menu.class, Menus.menu(), "menuAction")).intValue() > 20;
			}
		});
		assertFalse(Scene.gameStarted);
		Game.press(Game.FIRE);
		assertFalse(Menu.isJuQing);
		assertEquals(0, Tools.GameLevel);
		assertTrue(Scene.gameStarted);
		assertTrue(Scene.loading);
		assertEquals(2, Scene.GameState);
	}
}
