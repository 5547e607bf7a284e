/*
 * Runs five tests in name order on one demo game: a_ starts it and reaches the middle floor, and
 * each later test starts where the last one left the hero, walking right past each object in turn.
 * Placed objects are found in Scene's BackNpc by type 10 and a subtype.
 */
import static org.junit.Assert.*;

import com.syribex.engine.act.SpriteController;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/** Job 15 on the middle floor right of the rope, walked in order; each kind as Npcs has it. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ObjectsTest extends Demo {

	static SpriteController back() {
		return (SpriteController) field(Scene.class, null, "BackNpc");
	}

	/** The slot of the placed type 10 sprite with this subtype. */
	static int thing(int sub) {
		// Scans in slot order and returns the first match; no match fails the test.
		for (int i = 0; i < back().Get_SpriteCount(); i++) {
			if (back().Get_SpriteTypeId(i) == 10 && back().Get_SubType(i) == sub) {
				return i;
			}
		}
		throw new AssertionError("no 10/" + sub);
	}

	static void untilAction(String what, final SpriteController c, final int i, final int a) {
		until(what, new Until() {
			public boolean ok() {
				return c.Get_RecentAction(i) == a;
			}
		});
	}

	static void untilDead(String what, final SpriteController c, final int i) {
		until(what, new Until() {
			public boolean ok() {
				return c.Get_Dead(i);
			}
		});
	}

	/** From the floor left of a box, jumps onto it, stands on it, and drops when it gives way. */
	static void standOn(final SpriteController c, final int i) {
		// Starts 38 px left of the box's x and idle before the jump.
		walkTo(c.Get_PosX(i) - 38);
		idle();
		press(UP);
		until("on the box", new Until() {
			public boolean ok() {
				// Two tiles above MID, settled, and Npcs.xiangZiIndex naming this slot.
				return y() == MID - 32 && act() == 0 && Npcs.xiangZiIndex == i;
			}
		});
		until("the box gave way under the hero", new Until() {
			public boolean ok() {
				// A BRX of 0 is read as the box gone, with the hero back on MID.
				return c.Get_BRX(i) == 0 && y() == MID;
			}
		});
	}

	@Test
	public void a_theBallTheSnakeTheTrapsTheBowlAndTheStone() {
		newGame();
		toMiddle(false);
		int ball = thing(6);
		hit();
		untilDead("the ball gone", back(), ball);
		walkTo(552);
		untilAction("the snake bites", Scene.npc, 2, 6);
		final int life = MPlayer.life;
		walkTo(700);
		// The trap between 552 and 700 takes exactly 10.
		assertEquals("a trap", life - 10, MPlayer.life);
		final int bowl = thing(14);
		down(RIGHT);
		untilDead("the bowl taken", back(), bowl);
		// Equal to the life before the trap: its -10 and the bowl's +10 cancel.
		assertEquals("the bowl heals 10", life, MPlayer.life);
		until("its heal effect", new Until() {
			public boolean ok() {
				for (int i = 0; i < back().Get_SpriteCount(); i++) {
					if (back().Get_SpriteTypeId(i) == 18 && !back().Get_Dead(i)) {
						return true;
					}
				}
				return false;
			}
		});
		up(RIGHT);
		walkTo(800);
		untilAction("the stone falls", Scene.shiTou, 0, 25);
		untilDead("the stone broke", Scene.shiTou, 0);
	}

	@Test
	public void b_theSwitchOpensItsDoor() {
		final int sw = thing(2);
		// The shut door must stop the hero short of x 896.
		assertTrue("the door holds", walkToStop(true) < 896);
		assertEquals("the switch's prompt", sw, Npcs.kaiGuan);
		assertEquals(16, Scene.LinShiAnNiu.Get_SpriteTypeId(0));
		walkTo(856);
		idle();
		down(FIRE);
		frames(3);
		up(FIRE);
		untilAction("the switch", back(), sw, 21);
		untilAction("the door opened", Scene.men, 0, 24);
		// kaiGuan is -1 after the switch is used.
		assertEquals(-1, Npcs.kaiGuan);
		walkTo(920);
	}

	@Test
	public void c_theHeroStandsOnTheBoxesTillTheyGiveWay() {
		standOn(back(), thing(13));
		standOn(Scene.npc, 3);
	}

	@Test
	public void d_theMarbleLeavesABowlThePlatformTurnsTheArcherShoots() {
		int marble = thing(15);
		assertTrue("the marble holds", walkToStop(true) <= 1102);
		hit();
		untilAction("the marble hit", back(), marble, 19);
		// The marble leaves a subtype 14, the bowl kind, in slot 0 of LinShiNpc.
		assertEquals(14, Scene.LinShiNpc.Get_SubType(0));
		untilDead("the marble gone", back(), marble);
		final int life = MPlayer.life;
		walkTo(1130);
		untilDead("the bowl taken", Scene.LinShiNpc, 0);
		// Healing is capped at lifeMax: with life 95 of 100 the bowl gives 100, not 105.
		assertEquals(Math.min(life + 10, MPlayer.lifeMax), MPlayer.life);
		final SpriteController c = back();
		final int p = thing(16);
		until("the platform turned at both marks", new Until() {
			// Kept across polls, so the left mark need be seen only once before the right one.
			boolean left;

			public boolean ok() {
				// Left mark: facing left below 976 px (tile 61); right mark: facing right past
				// 1184 px (tile 74).
				left |= c.Get_FaceLeft(p) && c.Get_PosX(p) < 61 * 16;
				return left && !c.Get_FaceLeft(p) && c.Get_PosX(p) > 74 * 16;
			}
		});
		final int before = MPlayer.life;
		walkTo(1300);
		assertEquals("the archer's arrow", before - 10, MPlayer.life);
		assertTrue("the archer holds", walkToStop(true) < 1334);
	}

	@Test
	public void e_aFullPromptListTakesNoMore() {
		SpriteController c = Scene.LinShiAnNiu;
		// The <= makes one more activation than there are slots, so the last call meets a full
		// list.
		for (int i = 0; i <= c.Get_SpriteCount(); i++) {
			c.ActiveSprite(x(), y(), (short) 16, (byte) 3, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
		}
		for (int i = 0; i < c.Get_SpriteCount(); i++) {
			assertFalse(c.Get_Dead(i));
		}
	}
}
