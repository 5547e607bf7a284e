/*
 * Walks a new demo hero to the rope at x ROPE, climbs up, hangs, climbs down, lets go with FIRE
 * back onto the lower floor, then reaches the middle floor right of the rope.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 13: the rope (tile 4) in the demo, from the lower floor up to the middle floor. */
@RunWith(GameRunner.class)
public class RopeTest extends Demo {

	@Test
	public void climbsUpAndDownFiresOffAndClimbsOutAtTheTop() {
		newGame();
		walkTo(ROPE - 4);
		idle();
		down(UP);
		untilAct(8);
		// Grabbing from 4 px left moves x exactly onto ROPE.
		assertEquals("snapped to the rope", ROPE, x());
		until("climbing", new Until() {
			public boolean ok() {
				return y() <= 600;
			}
		});
		up(UP);
		untilAct(28);
		// The height where UP was released; ten frames later the hero must not have moved.
		final int top = y();
		frames(10);
		assertEquals("hangs still", top, y());
		down(DOWN);
		untilAct(29);
		until("climbing down", new Until() {
			public boolean ok() {
				return y() >= top + 20;
			}
		});
		up(DOWN);
		untilAct(28);
		press(FIRE);
		untilAct(2);
		until("off the rope, back on the floor", new Until() {
			public boolean ok() {
				return y() == LOW && act() == 0;
			}
		});
		assertTrue(x() > ROPE + 8);
		toMiddle(false);
		assertTrue("right of the rope's gap", x() >= 432);
	}
}
