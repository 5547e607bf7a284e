import javax.microedition.lcdui.Display;

/**
 * Drives the running game as a user does: keys with the Nokia codes the host sends, and waits on
 * the game's own state. Loaded with the tests by the MIDlet's class loader.
 */
public class Game {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** A state of the game that a test waits for. */
	public interface Until {
		boolean ok();
	}

	public static Scene scene() {
		return (Scene) Display.getDisplay(Midlet.instance).getCurrent();
	}

	public static void press(int key) {
		down(key);
		up(key);
	}

	public static void down(final int key) {
		serially(new Runnable() {
			public void run() {
				scene().keyPressed(key);
			}
		});
	}

	public static void up(final int key) {
		serially(new Runnable() {
			public void run() {
				scene().keyReleased(key);
			}
		});
	}

	/**
	 * Runs r on the host's event thread, which delivers keys between frames (the game moves while
	 * it paints), and waits for it.
	 */
	static void serially(final Runnable r) {
		final boolean[] done = { false };
		Display.getDisplay(Midlet.instance).callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					synchronized (done) {
						done[0] = true;
					}
				}
			}
		});
		waitFor("the host's key delivery", 10, new Until() {
			public boolean ok() {
				synchronized (done) {
					return done[0];
				}
			}
		});
	}

	/** Waits up to the given seconds; fails with the message when the state never comes. */
	public static void waitFor(String what, double seconds, Until until) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!until.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the game run about n frames of play (55 ms each). */
	public static void frames(int n) {
		sleep(n * 55L);
	}

	/** Through the logos and the loading bar to the menu screens (state 3, loaded). */
	public static void toMenu() {
		waitFor("the menu", 30, new Until() {
			public boolean ok() {
				return Scene.GameState == 3 && !Scene.loading;
			}
		});
	}

	/** From start to the main menu with its strip shown: answers the sound prompt and the title. */
	public static void toMainMenu(boolean music) {
		toMenu();
		if (Scene.firstLoad) {
			sleep(100);
			press(music ? LEFT_SOFT : RIGHT_SOFT);
		}
		sleep(100);
		press(FIRE);
		waitFor("the menu strip", 20, new Until() {
			public boolean ok() {
				return Menu.menuStart > 20 && ((Menu) field(Scene.class, null, "MyMenu")).ziTick == 7;
			}
		});
	}

	/** Menu entry 0, then a key after the intro delay: level 0 starts and play begins. */
	public static void newGame() {
		toMainMenu(false);
		press(FIRE);
		sleep(2500);
		press(FIRE);
		toPlay();
	}

	/** Waits until a level has loaded and play runs (state 2). */
	public static void toPlay() {
		waitFor("play", 60, new Until() {
			public boolean ok() {
				return Scene.GameState == 2 && !Scene.loading && Scene.hero != null && Scene.npc != null;
			}
		});
		frames(2);
	}

	/** Reads a private field of the game, for state that the game keeps to itself. */
	public static Object field(Class c, Object o, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
