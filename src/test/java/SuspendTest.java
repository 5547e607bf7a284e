import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 26: the host pausing and resuming the MIDlet during play, with the music on. */
@RunWith(GameRunner.class)
public class SuspendTest extends Demo {

	/**
	 * Has the host call pauseApp or startApp. The emulator's state is in its own classes (the
	 * MIDlet's class loader holds a fresh copy of org.microemu.MIDletBridge), so they are reached
	 * through the system class loader.
	 */
	static void host(String call) throws Exception {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		Object access = Class.forName("org.microemu.MIDletBridge", true, sys).getMethod("getMIDletAccess").invoke(null);
		Class.forName("org.microemu.MIDletAccess", true, sys).getMethod(call).invoke(access);
	}

	@Test
	public void pausingStopsTheMusicAndReleasesTheKeyResumingGoesOn() throws Exception {
		toMainMenu(true);
		press(FIRE);
		sleep(2500);
		press(FIRE);
		toPlay();
		assertNotNull("music", Tools.bkMusic);
		down(RIGHT);
		untilAct(1);
		host("pauseApp");
		assertNull("the music stopped", Tools.bkMusic);
		assertEquals("the held key released", 0, act());
		int x = x();
		frames(10);
		assertEquals("play stands still", x, x());
		host("startApp");
		until("the music again", new Until() {
			public boolean ok() {
				return Tools.bkMusic != null;
			}
		});
		up(RIGHT);
		frames(5);
		assertEquals("no key held after the resume", x, x());
		walkTo(x + 40);
	}
}
