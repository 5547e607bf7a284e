/** Drives the main menu: waits for its strip to be idle and steps to an entry. */
public class Menus {

	static Menu menu() {
		return (Menu) Game.field(Scene.class, null, "MyMenu");
	}

	/** The main menu with the strip idle (its keys answer), through the prompt and title if needed. */
	static void ready() {
		if (Menu.menuStart == 0) {
			Game.toMainMenu(false);
		}
		Game.waitFor("the idle menu strip", 20, new Game.Until() {
			public boolean ok() {
				return Scene.GameState == 3 && !Scene.loading && Menu.menuStart > 20 && menu().ziTick == 7
						&& !((Boolean) Game.field(Menu.class, menu(), "isTitle")).booleanValue();
			}
		});
	}

	/** Steps down to the entry, as a user does. */
	static void select(int entry) {
		ready();
		while (Menu.menuState != entry) {
			Game.press(Game.DOWN);
			ready();
		}
	}

	/**
	 * A class of the emulator itself. The MIDlet's loader keeps its own copies of org.microemu
	 * classes, so the running emulator is reached through the loader of javax.microedition.
	 */
	static Class host(String name) throws ClassNotFoundException {
		return javax.microedition.midlet.MIDlet.class.getClassLoader().loadClass(name);
	}
}
