/*
 * Runs in name order, and the second test goes on from where the first leaves the hero. Neither
 * test starts or loads anything else in between.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** Job 14 on the middle floor left of the rope: the soldier, then the thief; then the items there. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest extends Demo {

	/**
	 * Returns the first live slot of that type, or -1.
	 */
	static int npc(int type) {
		for (int i = 0; i < Scene.npc.Get_SpriteCount(); i++) {
			if (Scene.npc.Get_SpriteTypeId(i) == type && !Scene.npc.Get_Dead(i)) {
				return i;
			}
		}
		return -1;
	}

	/** Attacks, and grabs after each hit that lands, until npc i is gone and left remains (21). */
	static void fight(final int i, final boolean grab) {
		until("npc " + i + " down", new Until() {
			public boolean ok() {
				// Presses FIRE while idle (0) or in action 14. With grab, it also presses during a
				// blow (11) that hit npc i, so the second press grabs.
				if (act() == 0 || act() == 14 || grab && act() == 11 && MPlayer.playerAttacking == i) {
					press(FIRE);
				}
				sleep(20);
				// Type 21, its remains, taking the slot marks it down.
				return Scene.npc.Get_SpriteTypeId(i) == 21;
			}
		});
	}

	static void blockedAt(int x) {
		// walkToStop must stop at or right of x, held by something in the way.
		assertTrue("held at " + x, walkToStop(false) >= x);
	}

	@Test
	public void a_theSoldierTurnsAtItsMarksFallsToFourHitsTheThiefHurtsIsSqueezedAndDrunk() {
		newGame();
		final int s = npc(1);
		until("the soldier turned at mark 20", new Until() {
			public boolean ok() {
				// Tile columns times 16 give pixels. Facing left at x ≥ 352 means it turned at the
				// right mark.
				return Scene.npc.Get_FaceLeft(s) && Scene.npc.Get_PosX(s) >= 22 * 16;
			}
		});
		until("the soldier turned at mark 21", new Until() {
			public boolean ok() {
				return !Scene.npc.Get_FaceLeft(s) && Scene.npc.Get_PosX(s) < 13 * 16;
			}
		});
		toMiddle(true);
		assertEquals(4, Scene.npcHp[s]);
		fight(s, false);
		assertEquals("one point a hit", 0, Scene.npcHp[s]);
		int t = npc(2);
		assertEquals(20, Scene.npcHp[t]);
		final int life = MPlayer.life;
		walkTo(200);
		until("the thief's blow", new Until() {
			public boolean ok() {
				return MPlayer.life < life;
			}
		});
		assertEquals(life - 5, MPlayer.life);
		final int hurt = MPlayer.life;
		fight(t, true);
		assertTrue(Scene.npcHp[t] <= 0);
		until("the drink", new Until() {
			public boolean ok() {
				return MPlayer.life > hurt;
			}
		});
	}

	@Test
	public void b_theItemsBlockTheWay() {
		blockedAt(72 + 8 + 10);
		// UP jumps (action 2) over the item, landing left of x 64, where the next item holds the
		// hero.
		press(UP);
		untilAct(2);
		idle();
		assertTrue("over the item 10/10, at " + x() + "," + y(), x() < 64);
		blockedAt(24 + 8 + 10);
	}
}
