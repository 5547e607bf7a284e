import com.syribex.engine.act.Map;

/**
 * Drives the hero through the demo (level 0), laid out in tools/demo.py: the lower floor at feet y
 * 656 from the start, the rope at x 400-415 up to the middle floor at feet y 432.
 */
public class Demo extends Game {

	public static final int LOW = 656, MID = 432, ROPE = 408;

	public static int x() {
		return Scene.hero.Get_PosX(0);
	}

	public static int y() {
		return Scene.hero.Get_PosY(0);
	}

	public static int act() {
		return Scene.hero.Get_RecentAction(0);
	}

	public static int camX() {
		return Map.GetWorld_X();
	}

	public static void until(String what, Until until) {
		try {
			waitFor(what, 40, until);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; hero at " + x() + "," + y() + " in action " + act()
					+ ", state " + Scene.GameState + ", life " + MPlayer.life);
		}
	}

	public static void untilAct(final int a) {
		until("hero action " + a, new Until() {
			public boolean ok() {
				return act() == a;
			}
		});
	}

	/** Waits until the hero stands idle (action 0). */
	public static void idle() {
		untilAct(0);
	}

	/** Holds LEFT or RIGHT until the hero's x has passed tx. */
	public static void walkTo(final int tx) {
		final boolean right = tx > x();
		int key = right ? RIGHT : LEFT;
		down(key);
		until("hero at x " + tx, new Until() {
			public boolean ok() {
				return right ? x() >= tx : x() <= tx;
			}
		});
		up(key);
	}

	/** Holds LEFT or RIGHT until the hero stops (something holds him); returns his x. */
	public static int walkToStop(boolean right) {
		int key = right ? RIGHT : LEFT;
		down(key);
		until("the hero stopped", new Until() {
			public boolean ok() {
				int was = x();
				frames(8);
				return x() == was;
			}
		});
		up(key);
		return x();
	}

	/** Turns the hero (a tap of LEFT or RIGHT) without walking far. */
	public static void face(boolean left) {
		press(left ? LEFT : RIGHT);
	}

	/**
	 * From the lower floor: climbs the rope above the middle floor, then jumps off it to the left
	 * or right, and waits until the hero stands on the middle floor.
	 */
	public static void toMiddle(boolean left) {
		walkTo(ROPE - 4);
		idle();
		down(UP);
		until("the hero off the rope's top", new Until() {
			public boolean ok() {
				return y() < MID - 6;
			}
		});
		up(UP);
		untilAct(28);
		face(left);
		press(UP);
		until("the hero on the middle floor", new Until() {
			public boolean ok() {
				return y() == MID && act() == 0;
			}
		});
	}

	/** Scene's smsStatus or smsIdx (the SMS pages). */
	public static int sms(String name) {
		return ((Number) field(Scene.class, name.equals("smsIdx") ? scene() : null, name)).intValue();
	}

	public static boolean smsPage() {
		return ((Boolean) field(Scene.class, null, "beSmsStatus")).booleanValue();
	}

	/** Presses FIRE and waits until the attack has played out. */
	public static void hit() {
		press(FIRE);
		untilAct(11);
		idle();
	}
}
