import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** Job 22: the life page, from the right soft key and from life falling to 20 on a trap. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifeSmsTest extends Demo {

	/** The life page is open; the refused send shows the failure page; RIGHT_SOFT closes it. */
	static void refuseAndClose() {
		assertTrue(smsPage());
		assertEquals(2, sms("smsStatus"));
		assertEquals(0, sms("smsIdx"));
		press(LEFT_SOFT);
		assertEquals("the failure page", 2, sms("smsIdx"));
		int life = MPlayer.life;
		press(RIGHT_SOFT);
		assertFalse(smsPage());
		assertEquals("no refill", life, MPlayer.life);
		assertEquals(2, Scene.GameState);
	}

	@Test
	public void a_theRightSoftKeyOpensIt() {
		newGame();
		press(RIGHT_SOFT);
		refuseAndClose();
	}

	@Test
	public void b_lifeFallingTo20OpensIt() {
		toMiddle(false);
		walkTo(616);
		waitFor("the life page", 60, new Until() {
			public boolean ok() {
				return smsPage();
			}
		});
		assertEquals(20, MPlayer.life);
		refuseAndClose();
	}
}
