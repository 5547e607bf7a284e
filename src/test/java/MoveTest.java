/*
 * Walks the hero of a new demo game right over the slope, jumps onto the one-way platform, walks
 * off its far end and back left, checking heights against the floor LOW and that camX moves with
 * the hero.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 12: walking, the slope bump, jumping onto the one-way platform, falling and the camera. */
@RunWith(GameRunner.class)
public class MoveTest extends Demo {

	@Test
	public void walksOverTheSlopeJumpsOntoThePlatformFallsAndTheCameraFollows() {
		newGame();
		int cam = camX();
		down(RIGHT);
		until("up the slope onto the bump", new Until() {
			public boolean ok() {
				// The bump's top is one 16-px tile above the floor.
				return y() == LOW - 16;
			}
		});
		until("down the slope behind it", new Until() {
			public boolean ok() {
				return x() > 560 && y() == LOW;
			}
		});
		up(RIGHT);
		assertTrue("the camera followed right", camX() > cam + 300);
		walkTo(630);
		idle();
		press(UP);
		untilAct(2);
		until("up through the one-way platform and landed on it", new Until() {
			public boolean ok() {
				// Landed 64 px, four tiles, above the floor, with act back to 0.
				return y() == LOW - 64 && act() == 0;
			}
		});
		walkTo(700);
		until("fell off it and landed", new Until() {
			public boolean ok() {
				return y() == LOW && act() == 0;
			}
		});
		cam = camX();
		walkTo(400);
		assertTrue("the camera followed left", camX() < cam - 100);
	}
}
