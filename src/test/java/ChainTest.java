import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 20: each exit loads the next level, 1 -> 2 -> 10 and 3 -> 11, each with its story dialogue
 * once. (The boss defeats, 10 -> 3 and 11 -> ending, are in BossTest and EndingTest.)
 */
@RunWith(GameRunner.class)
public class ChainTest {

	/** Walks right into the exit until the next level plays; its dialogue opens, once. */
	static void exitTo(final int level, int story) {
		Game.down(Game.RIGHT);
		try {
			Game.waitFor("level " + level, 30, new Game.Until() {
				public boolean ok() {
					return Tools.GameLevel == level;
				}
			});
		} finally {
			Game.up(Game.RIGHT);
		}
		Game.toPlay();
		assertTrue(Scene.isDuiHua);
		assertEquals(story, Scene.juQingState);
		Saved.closeDialogue();
		Game.frames(10);
		assertFalse(Scene.isDuiHua);
		assertEquals(story, Scene.juQingState);
	}

	@Test
	public void exitsLeadAlongTheChain() throws Exception {
		Saved.write(1, 720, 944, 600, 752, 2); // before level 1's exit (x 760)
		Saved.continueGame();
		exitTo(2, 3);
		exitTo(10, 4);
		Saved.write(3, 368, 608, 240, 416, 5); // before level 3's exit (x 400)
		Saved.continueGame();
		assertFalse(Scene.isDuiHua);
		exitTo(11, 6);
	}
}
