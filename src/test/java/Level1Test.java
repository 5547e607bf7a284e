import static org.junit.Assert.*;

import com.syribex.engine.act.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Level 1: Continue from a save (job 6), its room (job 16) and its story dialogues (job 19). */
@RunWith(GameRunner.class)
public class Level1Test {

	@Test
	public void continueRestoresTheSavedGame() throws Exception {
		Saved.toContinue();
		// Without a save (level 0) Continue does nothing.
		Game.press(Game.FIRE);
		Game.frames(10);
		assertEquals(3, Scene.GameState);
		assertFalse(Scene.gameStarted);
		// Saved in level 1's room 0 with 40 life and the story at 2; the room was entered from
		// the door at x 192.
		Saved.write(1, 2592, 288, 2560, 0, 40, true, 192, 944, 0, 752, 2);
		Game.press(Game.FIRE);
		Game.toPlay();
		assertEquals(1, Tools.GameLevel);
		assertEquals(2592, Scene.hero.Get_PosX(0));
		assertEquals(288, Scene.hero.Get_PosY(0));
		assertEquals(2560, Map.GetWorld_X());
		assertEquals(0, Map.GetWorld_Y());
		assertEquals(40, MPlayer.life);
		assertTrue(Scene.inRoom);
		assertEquals(2, Scene.juQingState);
		assertFalse(Scene.isDuiHua);
		assertEquals(192, MPlayer.heroX);
		assertEquals(944, MPlayer.heroY);
	}
}
