import static org.junit.Assert.*;

import com.syribex.engine.act.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Level 1: Continue from a save (job 6), its room (job 16) and its story dialogues (job 19). */
@RunWith(GameRunner.class)
public class Level1Test {

	@Test
	public void continueRestoresTheSavedGame() throws Exception {
		// Saved in level 1's room 0 with 40 life and the story at 2; the room was entered from
		// the door at x 192.
		Saved.write(1, 2592, 288, 2560, 0, 40, true, 192, 944, 0, 752, 2);
		Saved.continueGame();
		assertEquals(1, Tools.GameLevel);
		assertEquals(2592, Scene.hero.Get_PosX(0));
		assertEquals(288, Scene.hero.Get_PosY(0));
		assertEquals(2560, Map.GetWorld_X());
		assertEquals(0, Map.GetWorld_Y());
		assertEquals(40, MPlayer.life);
		assertTrue(Scene.inRoom);
		assertEquals(2, Scene.juQingState);
		assertFalse(Scene.isDuiHua);
		// The room is left to the saved outdoor spot.
		Saved.walkTo(2744);
		Game.press(Game.UP);
		throughWipe();
		assertFalse(Scene.inRoom);
		assertEquals(192, Scene.hero.Get_PosX(0));
		assertEquals(944, Scene.hero.Get_PosY(0));
	}

	@Test
	public void doorLeadsIntoItsRoomAndBack() throws Exception {
		// Outdoors on the door tile (col 12) to room 0.
		Saved.write(1, 192, 944, 0, 752, 2);
		Saved.continueGame();
		Game.press(Game.UP);
		throughWipe();
		assertTrue(Scene.inRoom);
		assertEquals(2600, Scene.hero.Get_PosX(0)); // the room's entry point 16/0
		assertEquals(288, Scene.hero.Get_PosY(0));
		assertEquals(2560, Map.GetWorld_X());
		assertEquals(0, Map.GetWorld_Y());
		// The room's own door (col 171) leads back to the spot left.
		Saved.walkTo(2744);
		Game.frames(2);
		Game.press(Game.UP);
		throughWipe();
		assertFalse(Scene.inRoom);
		assertEquals(200, Scene.hero.Get_PosX(0));
		assertEquals(944, Scene.hero.Get_PosY(0));
		assertEquals(0, Map.GetWorld_X());
		assertEquals(752, Map.GetWorld_Y());
	}

	static void throughWipe() {
		Game.waitFor("the circle wipe", 10, new Game.Until() {
			public boolean ok() {
				return Scene.GameState == 13;
			}
		});
		Game.waitFor("play after the wipe", 20, new Game.Until() {
			public boolean ok() {
				return Scene.GameState == 2;
			}
		});
	}
}
