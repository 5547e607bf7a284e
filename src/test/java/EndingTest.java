import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 24 on level 11: the type 4 boss's hands grab, and combo 38 takes the boss's hit points; job
 * 25: its defeat brings the last dialogue, then the ending picture, and a key returns to the menu.
 */
@RunWith(GameRunner.class)
public class EndingTest {

	@Test
	public void handsGrabComboDefeatsBossThenEnding() throws Exception {
		Saved.write(11, 100, 368, 0, 96, 6);
		Saved.continueGame();
		assertEquals(11, Tools.GameLevel);
		// npc 0 is the boss, 1 and 2 its hands (Var1 0 and 1); the hands sweep over the start.
		assertEquals(4, Scene.npc.Get_SpriteTypeId(0));
		assertEquals(100, Scene.npcHp[0]);
		Game.waitFor("a hand's grab", 20, new Game.Until() {
			public boolean ok() {
				return Scene.npc.Get_RecentAction(1) == 10 || Scene.npc.Get_RecentAction(2) == 10;
			}
		});
		Game.waitFor("the grab's blow", 10, new Game.Until() {
			public boolean ok() {
				return MPlayer.life < MPlayer.lifeMax;
			}
		});
		BossTest.waitIdle();
		// In front of the boss, out of the hands' sweep: a blow while it winds up its attack (3),
		// then a second press for combo 38, which takes 2 hit points a tick.
		Saved.walkTo(215);
		BossTest.waitIdle();
		boolean combo = false;
		for (int i = 0; i < 30 && Scene.npcHp[0] > 0; i++) {
			Game.waitFor("the boss's attack", 20, new Game.Until() {
				public boolean ok() {
					return Scene.npc.Get_RecentAction(0) == 3;
				}
			});
			int before = Scene.npcHp[0];
			Game.press(Game.FIRE);
			Game.waitFor("a blow landed", 5, new Game.Until() {
				public boolean ok() {
					return MPlayer.playerAttacking >= 0 || Scene.hero.Get_RecentAction(0) != 11;
				}
			});
			if (MPlayer.playerAttacking >= 0 && Scene.npcHp[0] > 0) {
				Game.press(Game.FIRE);
				Game.waitFor("combo 38", 5, new Game.Until() {
					public boolean ok() {
						return Scene.hero.Get_RecentAction(0) == 38;
					}
				});
				BossTest.waitHurt();
				BossTest.waitIdle();
				assertEquals(before - 1 - 8, Scene.npcHp[0]); // the blow, then 2 a tick for 4 ticks
				combo = true;
			}
			BossTest.waitIdle();
		}
		assertTrue(combo);
		assertTrue(Scene.npcHp[0] <= 0);
		// The defeat: the hero's clear (25, frame 98), the last dialogue, the ending picture.
		Game.waitFor("the last dialogue", 20, new Game.Until() {
			public boolean ok() {
				return Scene.isDuiHua && Scene.juQingState == 7;
			}
		});
		Saved.closeDialogue();
		assertEquals(15, Scene.GameState);
		Game.frames(5);
		Game.press(Game.FIRE);
		Game.toMenu();
		assertFalse(Scene.gameStarted);
	}
}
