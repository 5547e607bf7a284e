import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 24 on level 10: the type 3 boss (npc 0) charges and strikes, throws shots that hurt the
 * hero, the hero's attack turns them back onto it, combo 36 takes its hit points, and its death
 * clears the level (job 20: level 3 loads). The hero fights from the left wall, which the boss
 * turns at without reaching.
 */
@RunWith(GameRunner.class)
public class BossTest {

	static int shot() {
		for (int i = 1; i < Scene.hero.Get_SpriteCount(); i++) {
			if (!Scene.hero.Get_Dead(i) && Scene.hero.Get_SpriteTypeId(i) == 3 && Scene.hero.Get_Vx(i) < 0) {
				return i;
			}
		}
		return -1;
	}

	static int hp() {
		return Scene.npcHp[0];
	}

	/** Waits for the hero's idle, his level clear, or a dialogue (which stops all sprites). */
	static void waitIdle() {
		Game.waitFor("the hero at rest", 10, new Game.Until() {
			public boolean ok() {
				int a = Scene.hero.Get_RecentAction(0);
				return a == 0 || a == 37 || a == 25 || Scene.isDuiHua;
			}
		});
	}

	/** The boss's AI runs after the hero's in the same tick, so its hurt (6) follows the combo. */
	static void waitHurt() {
		Game.waitFor("the boss hurt", 1, new Game.Until() {
			public boolean ok() {
				return Scene.npc.Get_RecentAction(0) == 6;
			}
		});
	}

	/** Waits for a shot flying at the hero, or the boss, to come within the hero's reach. */
	static int waitTarget(final boolean boss) {
		final int[] s = { -1 };
		Game.waitFor("a shot or the boss in reach", 20, new Game.Until() {
			public boolean ok() {
				s[0] = shot();
				int x = Scene.hero.Get_PosX(0);
				return s[0] >= 0 && Scene.hero.Get_PosX(s[0]) - x <= 64
						|| boss && Scene.npc.Get_RecentAction(0) != 3 && Scene.npc.Get_PosX(0) - x <= 60;
			}
		});
		return s[0];
	}

	@Test
	public void bossShotsCombosAndDefeat() throws Exception {
		Saved.write(10, 100, 224, 0, 0, 4);
		Saved.continueGame();
		assertEquals(10, Tools.GameLevel);
		assertEquals(3, Scene.npc.Get_SpriteTypeId(0));
		assertEquals(50, hp());
		// It charges the hero where he lands; its strike hurts on the blow (frame 6), not before.
		Game.waitFor("the boss's strike", 10, new Game.Until() {
			public boolean ok() {
				return MPlayer.playerUnderAttack != 0;
			}
		});
		assertEquals(2, Scene.npc.Get_RecentAction(0));
		assertEquals(6, Scene.npc.Get_RecentFrame(0));
		Saved.walkTo(26);
		waitIdle();
		Game.press(Game.RIGHT); // face the boss
		assertFalse(Scene.hero.Get_FaceLeft(0));
		// A shot thrown from the far wall hits the hero.
		Game.waitFor("a shot", 20, new Game.Until() {
			public boolean ok() {
				return shot() >= 0;
			}
		});
		final int first = shot();
		Game.waitFor("the shot spent", 10, new Game.Until() {
			public boolean ok() {
				return Scene.hero.Get_Dead(first);
			}
		});
		assertTrue(Scene.hero.Get_PosX(first) - Scene.hero.Get_PosX(0) < 40);
		assertTrue(MPlayer.life < MPlayer.lifeMax);
		waitIdle();
		int life = MPlayer.life;
		// The next one is struck back: it turns and flies at the boss; a second blow during the
		// attack plays combo 36.
		final int hit = waitTarget(false);
		int before = hp();
		Game.press(Game.FIRE);
		Game.waitFor("the shot turned back", 5, new Game.Until() {
			public boolean ok() {
				return MPlayer.playerAttacking == hit;
			}
		});
		assertTrue(Scene.hero.Get_FaceLeft(hit)); // flies right now
		Game.press(Game.FIRE);
		Game.waitFor("combo 36", 5, new Game.Until() {
			public boolean ok() {
				return Scene.hero.Get_RecentAction(0) == 36;
			}
		});
		waitHurt();
		waitIdle();
		Game.waitFor("the turned shot on the boss", 10, new Game.Until() {
			public boolean ok() {
				return Scene.hero.Get_Dead(hit);
			}
		});
		assertEquals(before - 1 - 8, hp()); // 1 for the shot, 2 a tick for combo 36's 4 ticks
		assertEquals(life, MPlayer.life);
		// Blows and combos on the boss and its shots until a blow finds its hit points gone: the
		// hero plays 37 (then 25) and the boss falls.
		boolean killed = false;
		for (int i = 0; i < 30 && !killed; i++) {
			waitTarget(true);
			Game.press(Game.FIRE);
			Game.waitFor("a blow landed", 5, new Game.Until() {
				public boolean ok() {
					return MPlayer.playerAttacking >= 0 || Scene.hero.Get_RecentAction(0) != 11;
				}
			});
			Game.sleep(20);
			killed = Scene.hero.Get_RecentAction(0) == 37;
			if (!killed && MPlayer.playerAttacking >= 0) {
				Game.press(Game.FIRE);
			}
			waitIdle();
		}
		assertTrue(killed);
		assertTrue(hp() <= 0);
		Game.waitFor("level 3", 30, new Game.Until() {
			public boolean ok() {
				return Tools.GameLevel == 3;
			}
		});
		Game.toPlay();
		assertTrue(Scene.isDuiHua);
		assertEquals(5, Scene.juQingState);
	}
}
