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
		// The save gate (x 320) saves where the hero stands, and Continue comes back there.
		final byte before = Saved.read()[0];
		Saved.walkTo(336);
		Game.waitFor("the save gate's save", 10, new Game.Until() {
			public boolean ok() {
				return Saved.read()[0] != before;
			}
		});
		int x = Saved.read()[0] * 16;
		Saved.continueGame();
		assertEquals(1, Tools.GameLevel);
		assertEquals(x, Scene.hero.Get_PosX(0));
		assertEquals(944, Scene.hero.Get_PosY(0));
		assertEquals(40, MPlayer.life);
		assertFalse(Scene.inRoom);
		assertEquals(2, Scene.juQingState);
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

	@Test
	public void storyDialoguesOpenPageAndClose() throws Exception {
		// Level 1 from its start with the story not begun: its opening dialogue plays.
		Saved.write(1, 67, 944, 0, 752, -1);
		Saved.continueGame();
		assertTrue(Scene.isDuiHua);
		assertEquals(0, Scene.juQingState);
		// Keys page through it; its '&' marks swap the speaker (the sign of duiHua), '@' closes.
		int pages = 0, swaps = 0;
		while (Scene.isDuiHua) {
			int side = Saved.duiHua();
			Saved.pageDialogue();
			pages++;
			if (Scene.isDuiHua && Saved.duiHua() * side < 0) {
				swaps++;
			}
		}
		assertTrue(swaps >= 3);
		assertTrue(pages >= 9);
		// Walking on: the story tile 50 opens the next one.
		Saved.walkTo(440);
		assertTrue(Scene.isDuiHua);
		assertEquals(1, Scene.juQingState);
		Saved.closeDialogue();
		// The thief (npc 0) dies only in the hero's grab with its hit points gone: a blow (11)
		// as it comes near, the grab (12) and the squeeze (43), until then.
		Game.down(Game.RIGHT);
		Game.waitFor("the thief", 20, new Game.Until() {
			public boolean ok() {
				return Scene.npc.Get_PosX(0) - Scene.hero.Get_PosX(0) <= 60;
			}
		});
		Game.up(Game.RIGHT);
		for (int i = 0; i < 12 && !Scene.isDuiHua; i++) {
			Game.waitFor("the thief in reach", 10, new Game.Until() {
				public boolean ok() {
					return Scene.npc.Get_PosX(0) - Scene.hero.Get_PosX(0) <= 48;
				}
			});
			Game.press(Game.FIRE);
			Game.waitFor("a blow landed", 5, new Game.Until() {
				public boolean ok() {
					return MPlayer.playerAttacking >= 0 || Scene.hero.Get_RecentAction(0) != 11;
				}
			});
			if (MPlayer.playerAttacking >= 0) {
				Game.press(Game.FIRE);
			}
			BossTest.waitIdle();
		}
		// Its remains (21/1) take its slot.
		assertEquals(21, Scene.npc.Get_SpriteTypeId(0));
		assertTrue(Scene.isDuiHua);
		assertEquals(2, Scene.juQingState);
		Saved.closeDialogue();
		assertFalse(Scene.isDuiHua);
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
