import javax.microedition.rms.RecordStore;

/**
 * Reaches the levels behind the purchase check the way a returning player does: a saved game in
 * record store "dbs22", then Continue from the main menu.
 */
public class Saved {

	/**
	 * Writes the 12-byte record of Scene.saveRecord. Positions are in pixels and stored in 16-px
	 * tiles; out* is the outdoor spot a room is left to.
	 */
	public static void write(int level, int x, int y, int mapX, int mapY, int life, boolean room, int outX,
			int outY, int outMapX, int outMapY, int story) throws Exception {
		byte[] b = { (byte) (x / 16), (byte) (y / 16), (byte) (mapX / 16), (byte) (mapY / 16), (byte) life,
				(byte) level, (byte) (room ? 1 : 0), (byte) (outX / 16), (byte) (outY / 16), (byte) (outMapX / 16),
				(byte) (outMapY / 16), (byte) story };
		RecordStore r = RecordStore.openRecordStore("dbs22", true);
		if (r.getNumRecords() == 0) {
			r.addRecord(b, 0, b.length);
		} else {
			r.setRecord(1, b, 0, b.length);
		}
		r.closeRecordStore();
	}

	/** The saved record. */
	public static byte[] read() {
		try {
			RecordStore r = RecordStore.openRecordStore("dbs22", true);
			byte[] b = r.getRecord(1);
			r.closeRecordStore();
			return b;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A save outdoors at (x, y) with the camera at (mapX, mapY), full life. */
	public static void write(int level, int x, int y, int mapX, int mapY, int story) throws Exception {
		write(level, x, y, mapX, mapY, MPlayer.lifeMax, false, 0, 0, 0, 0, story);
	}

	/** From start or from play (pause, back to the main menu) to menu entry 1, Continue. */
	public static void toContinue() {
		if (Scene.gameStarted) {
			Game.press(Game.LEFT_SOFT);
			waitPause();
			Game.press(Game.UP);
			Game.press(Game.FIRE);
			Game.toMenu();
		}
		Menus.select(1);
	}

	/** Continue from the menu, then waits for play. */
	public static void continueGame() {
		toContinue();
		Game.press(Game.FIRE);
		Game.toPlay();
	}

	static void waitPause() {
		Game.waitFor("the pause menu", 10, new Game.Until() {
			public boolean ok() {
				return ((Number) Game.field(Scene.class, Game.scene(), "pauseAction")).intValue() >= 19;
			}
		});
	}

	/** Pages through the open dialogue with FIRE until it closes. */
	public static void closeDialogue() {
		while (Scene.isDuiHua) {
			pageDialogue();
		}
	}

	/** Waits until the current speaker's box takes keys, then presses FIRE once. */
	public static void pageDialogue() {
		Game.waitFor("the dialogue box", 10, new Game.Until() {
			public boolean ok() {
				int d = duiHua();
				return !Scene.isDuiHua || d > 12 || d < -12;
			}
		});
		if (Scene.isDuiHua) {
			Game.press(Game.FIRE);
			Game.frames(3);
		}
	}

	static int duiHua() {
		return ((Integer) Game.field(Scene.class, Game.scene(), "duiHua")).intValue();
	}

	/**
	 * Holds a direction until the hero's x passes x (right) or falls below it (left), or a
	 * dialogue opens.
	 */
	public static void walkTo(final int x) {
		final boolean right = Scene.hero.Get_PosX(0) < x;
		int key = right ? Game.RIGHT : Game.LEFT;
		Game.down(key);
		try {
			Game.waitFor("the hero at x " + x, 30, new Game.Until() {
				public boolean ok() {
					return Scene.isDuiHua || (right ? Scene.hero.Get_PosX(0) >= x : Scene.hero.Get_PosX(0) <= x);
				}
			});
		} finally {
			Game.up(key);
		}
	}
}
