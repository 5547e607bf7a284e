/*
 * Runs the per-frame behaviour of NPC, object and boss sprites held in one sprite pool, choosing
 * each sprite's reaction by its type id and subtype, by the hero (sprite 0 of Scene.hero) and by
 * map tile types. Move is the entry point for each sprite: it skips the sprite when the player has
 * no life or the sprite is dead, refreshes its position, then hands it to npcsAI for GameLevel up
 * to 3 or to bossAI from 10 up. Results go into shared state: MPlayer's playerAttacking and
 * playerUnderAttack flags, Scene.npcHp by sprite index, and this class's static index fields,
 * which record the sprite currently holding a role. Overlap tests come from Tools and from
 * PlayAttackNPC/PlayZhuaNPC, and wall tests from withMap.
 */
import com.syribex.engine.act.Const;
import com.syribex.engine.act.Map;
import com.syribex.engine.act.SpriteController;

import java.util.Random;

/**
 * The static fields are shared by every Npcs instance. bossAction, shouA1 and shouA2 are instance
 * fields, so all sprites in one instance's pool share them.
 */
public class Npcs extends SpriteController {
	/**
	 * Index of the sprite whose top the hero is standing on, as recorded by Play_Stone, or -1. It
	 * is cleared when that sprite dies, loses contact with the hero, or has zero width.
	 */
	public static int xiangZiIndex = -1;
	public static int ka_PingTaiIndex = -1;
	public static int kaIndex = -1;
	public static int hemaIndex = -1;
	public static int feidieX = 0;
	public static int aIndex = -1;
	/**
	 * Index of the subtype 2 sprite the hero is touching while that sprite is in action 1, or -1.
	 * It is set on every frame of contact and cleared when FIRE is pressed.
	 */
	public static int kaiGuan = -1;
	/**
	 * Index of the grabbed type 1 sprite that a type 16 sprite was activated for, or -1. Type 16
	 * sprites die in npcsAI once both this and kaiGuan are -1.
	 */
	public static int heXue = -1;
	/**
	 * Only used for a coin flip between attack actions 2 and 3.
	 */
	private Random r = new Random();
	
	// The scene argument is accepted but not stored.
	public Npcs(boolean IsNpc, Scene scene) {
		super(IsNpc);
	}

	// NPC主行为控制
	private void npcsAI(int index) {
		if (this.Get_SpriteTypeId(index) == 1) {// 反派
			PlayerWithNpc(index);
			// Reach box around the enemy: the hero must be within 30 px vertically and 80 px
			// horizontally. Example: enemy at (200,300) and hero at (130,310) is inside, and the
			// enemy faces left because 130 <= 200.
			if (Scene.hero.Get_PosY(0) <= this.Get_PosY(index) + 30
					&& Scene.hero.Get_PosY(0) >= this.Get_PosY(index) - 30
					&& Scene.hero.Get_PosX(0) <= this.Get_PosX(index) + 80
					&& Scene.hero.Get_PosX(0) >= this.Get_PosX(index) - 80) {
				if (this.Get_SubType(index) == 2 || this.Get_SubType(index) == 1) {// 刀
					// The enemy only turns to face the hero in actions below 9. In action 9 and
					// above it keeps its facing.
					if (this.Get_RecentAction(index) < 9) {
						if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index))
							this.Set_FaceLeft(index, true);
						else
							this.Set_FaceLeft(index, false);
					}
					// Inside reach, subtypes 1 and 2 drop from action 5 or 6 back to 0. Every
					// other subtype goes from action 1 to 8.
					if (this.Get_RecentAction(index) == 5 || this.Get_RecentAction(index) == 6)
						this.ChangeAction(index, 0, 0);
				} else {
					if (this.Get_RecentAction(index) < 9) {
						if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index))
							this.Set_FaceLeft(index, true);
						else
							this.Set_FaceLeft(index, false);
					}
					if (this.Get_RecentAction(index) == 1)
						this.ChangeAction(index, 8, 0);
				}
			}
			// Tile types 20 and 21, probed 28 px above the feet, act as turn markers. Moving right
			// (Vx > 0) into a 20 turns the sprite left, and moving left into a 21 turns it right.
			// In action 7 the step is undone instead: x=400 with Vx=3 goes back to 397.
			if (Map.GetTileTypeFromMap(this.Get_PosX(index), this.Get_PosY(index) - 28) == 20) {
				if (this.Get_Vx(index) > 0) {
					if (this.Get_RecentAction(index) == 7) {
						this.Set_Position(index, this.Get_PosX(index) - this.Get_Vx(index), this.Get_PosY(index));
					} else {
						this.Set_FaceLeft(index, true);
					}
				}
			} else if (Map.GetTileTypeFromMap(this.Get_PosX(index), this.Get_PosY(index) - 28) == 21) {
				if (this.Get_Vx(index) < 0) {
					if (this.Get_RecentAction(index) == 7) {
						this.Set_Position(index, this.Get_PosX(index) - this.Get_Vx(index), this.Get_PosY(index));
					} else {
						this.Set_FaceLeft(index, false);
					}
				}
			}
			// nextInt can be negative, and then % 2 gives -1 for odd values. That is still not 0,
			// so the choice between actions 2 and 3 stays an even/odd split.
			if (this.Get_RecentAction(index) == 8 && Tools.NPCAttackPlay(this, index)) {
				if (r.nextInt() % 2 == 0)
					this.ChangeAction(index, 2, 0);
				else
					this.ChangeAction(index, 3, 0);
			}
			// Hero actions 11 and 39 both count as hits here. Action 21 below switches the hero
			// into 39.
			if (Scene.hero.Get_RecentAction(0) == 11 || Scene.hero.Get_RecentAction(0) == 39) {
				// 攻击盗贼
				if (PlayAttackNPC(this, index)) {
					// playerAttacking works as a latch: only the first enemy overlapped while it
					// is -1 loses hp. Further overlaps are still knocked back. Example: npcHp 1
					// drops to 0, so the enemy goes to action 12 and the return skips the
					// knockback and every later check this frame.
					if (MPlayer.playerAttacking == -1) {
						MPlayer.playerAttacking = index;
						Scene.npcHp[index]--;
						if (Scene.npcHp[index] <= 0) {
							this.ChangeAction(index, 12, 0);
							return;
						}
					}
					// Knockback puts the enemy 45 px on the far side of the hero, facing it.
					// Example: hero x=100 and enemy x=120 place the enemy at 145, facing left.
					this.ChangeAction(index, 4, 0);
					if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
						this.Set_FaceLeft(index, true);
						this.Set_Position(index, Scene.hero.Get_PosX(0) + 45, this.Get_PosY(index));
					} else {
						this.Set_FaceLeft(index, false);
						this.Set_Position(index, Scene.hero.Get_PosX(0) - 45, this.Get_PosY(index));
					}
				}
			} else if (Scene.hero.Get_RecentAction(0) == 12) {// 抓住盗贼
				if (MPlayer.playerAttacking == index) {
					// The type 16 sprite is activated only once per grab, and only when life is at
					// most half of lifeMax by integer division. Example: with lifeMax 100, life 50
					// activates it and 51 does not. The byte 4 or 2 depends on which side of the
					// enemy the hero is on.
					if (MPlayer.life <= MPlayer.lifeMax / 2 && heXue == -1) {
						if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
							Scene.LinShiAnNiu.ActiveSprite(Scene.hero.Get_PosX(0),
									Scene.hero.Get_PosY(0) + Scene.hero.Get_TLY(0) - 15, (short) 16, (byte) 4, (byte) 0,
									false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
						} else {
							Scene.LinShiAnNiu.ActiveSprite(Scene.hero.Get_PosX(0),
									Scene.hero.Get_PosY(0) + Scene.hero.Get_TLY(0) - 15, (short) 16, (byte) 2, (byte) 0,
									false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
						}
						heXue = index;
					}
					if (this.Get_RecentAction(index) != 11) {
						this.ChangeAction(index, 11, 0);
					}
				}
				// While this enemy holds heXue, the only key accepted is the one pointing from the
				// hero toward the enemy: RIGHT when the hero is at or left of the enemy's x. That
				// key queues hero action 15 and enemy action 13 and releases heXue, which lets the
				// type 16 sprite die.
				if (heXue == index) {
					if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
						if (Scene.theKey == Tools.RIGHT) {
							heXue = -1;
							Scene.hero.Set_NextAction(0, (byte) 15);
							this.Set_NextAction(index, (byte) 13);
						}
					} else {
						if (Scene.theKey == Tools.LEFT) {
							heXue = -1;
							Scene.hero.Set_NextAction(0, (byte) 15);
							this.Set_NextAction(index, (byte) 13);
						}
					}
				} else if (heXue == index) {
					heXue = -1;
				}
			} else if (Scene.hero.Get_RecentAction(0) == 16) {
				if (PlayAttackNPC(this, index)) {
					this.Set_Dead(index, true);
				}
			} else if (Scene.hero.Get_RecentAction(0) == 21) {
				if (PlayAttackNPC(this, index)) {
					Scene.hero.ChangeAction(0, 39, 0);
				}
			} else if (heXue == index) {
				heXue = -1;
			}
			// Landing on the enemy from above: the hero's previous y (PosY - Vy) was above the
			// enemy's box top. The hero is snapped to the enemy's x in action 19, sharing its
			// facing, and the enemy plays 10 then 9. The action 19 check keeps this from firing
			// again during the ride.
			if (Tools.PlayWithNPC(this, index)) {
				if (Scene.hero.Get_PosY(0) - Scene.hero.Get_Vy(0) < this.Get_PosY(index) + this.Get_TLY(index)
						&& Scene.hero.Get_RecentAction(0) != 19) {
					Scene.hero.Set_Position(0, this.Get_PosX(index), Scene.hero.Get_PosY(0));
					Scene.hero.ChangeAction(0, 19, 0);
					Scene.hero.Set_FaceLeft(0, this.Get_FaceLeft(index));
					this.ChangeAction(index, 10, 0);
					this.Set_NextAction(index, (byte) 9);
				}
			}
			// Damage lands only on attack frame 11, and only while playerUnderAttack is 0, so a
			// hit already pending is never overwritten.
			if (Tools.NPCAttackPlay(this, index) && this.Get_RecentFrame(index) == 11) {
				if (MPlayer.playerUnderAttack == 0)
					MPlayer.playerUnderAttack = 2;
			}
			// Action 9 ends the enemy. A type 21 sprite is activated 15 px to the side the enemy
			// faces.
			if (this.Get_RecentAction(index) == 9) {
				this.Set_Dead(index, true);
				if (this.Get_FaceLeft(index)) {
					ActiveSprite(this.Get_PosX(index) - 15, this.Get_PosY(index), (short) 21, (byte) 1, (byte) 0, false,
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);
				} else {
					ActiveSprite(this.Get_PosX(index) + 15, this.Get_PosY(index), (short) 21, (byte) 1, (byte) 0, false,
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);
				}
			}
		} else if (this.Get_SpriteTypeId(index) == 10) {
			if (this.Get_SubType(index) == 16) {// 移动平台
				// Same markers as the type 1 branch but probed 8 px above the feet, and with the
				// facing flags reversed: Vx > 0 on tile 20 sets FaceLeft false.
				if (Map.GetTileTypeFromMap(this.Get_PosX(index), this.Get_PosY(index) - 8) == 20) {
					if (this.Get_Vx(index) > 0) {
						this.Set_FaceLeft(index, false);
					}
				} else if (Map.GetTileTypeFromMap(this.Get_PosX(index), this.Get_PosY(index) - 8) == 21) {
					if (this.Get_Vx(index) < 0) {
						this.Set_FaceLeft(index, true);
					}
				}
			} else if (this.Get_SubType(index) == 15) {// 大理石
				// Play_Stone makes the block solid to the hero. A hit while it is in action 18
				// moves it to 19 and activates a type 10 subtype 14 sprite at its spot; that
				// subtype adds 10 life when touched further down.
				Play_Stone(this, index);
				if (PlayAttackNPC(this, index)) {
					if (this.Get_RecentAction(index) == 18) {
						this.ChangeAction(index, 19, 0);
						Scene.LinShiNpc.ActiveSprite(this.Get_PosX(index), this.Get_PosY(index), (short) 10,
								(byte) 14, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
					}
				}
				// Both frames 47 and 48 end the sprite.
				if (this.Get_RecentFrame(index) == 47 || this.Get_RecentFrame(index) == 48) {
					this.Set_Dead(index, true);
				}
			} else if (this.Get_SubType(index) == 13) {
				// The box only blocks while it has width. When BRX is 0 it stops carrying the hero
				// and releases xiangZiIndex.
				if (this.Get_BRX(index) != 0) {
					Play_Stone(this, index);
				} else {
					if (xiangZiIndex == index) {
						xiangZiIndex = -1;
					}
				}
				if (Tools.PlayWithNPC(this, index)) {
					if (this.Get_RecentAction(index) == 14) {
						this.ChangeAction(index, 15, 0);
					}
				}
			} else if (this.Get_SubType(index) == 2) {// 开关
				// Only a switch in action 1 reacts. The prompt is activated 22 px below it only
				// when kaiGuan was -1, so it appears once per stretch of contact, not once per
				// frame.
				if (this.Get_RecentAction(index) == 1) {
					if (Tools.PlayWithNPC(this, index)) {
						if (kaiGuan == -1) {
							// 调用找按钮
							Scene.LinShiAnNiu.ActiveSprite(this.Get_PosX(index), this.Get_PosY(index) + 22, (short) 16,
									(byte) 3, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
						}
						kaiGuan = index;
						// FIRE moves the switch to action 21 and sends every Scene.men sprite with
						// the same Var1 to action 24. Example: a switch with Var1 3 acts on every
						// men sprite with Var1 3. The return skips the rest of the frame for this
						// sprite.
						if (Scene.theKey == Tools.FIRE) {
							kaiGuan = -1;
							this.ChangeAction(index, 21, 0);
							for (int i = 0; i < Scene.men.Get_SpriteCount(); i++) {
								if (this.Get_Var1(index) == Scene.men.Get_Var1(i)) {
									Scene.men.ChangeAction(i, 24, 0);
								}
							}
							return;
						}
					}
				}
			} else if (this.Get_SubType(index) == 10) {// 地图上物品
				PlayerWithNpc(index);
			} else if (this.Get_SubType(index) == 11) {// 暗道
				PlayerWithNpc(index);
			} else if (this.Get_SubType(index) == 12) {// 羽毛
				PlayerWithNpc(index);
			} else if (this.Get_SubType(index) == 9) {// 移行门
				if (Tools.PlayWithNPC(this, index)) {
					// Checking for action 10 makes the GameState change to 4 happen once on
					// contact, not on every frame of overlap.
					if (this.Get_RecentAction(index) != 10) {
						this.ChangeAction(index, 10, 0);
						Scene.GameState = 4;
					}
				}
			}
			// 一般不主动顶你
			else if (this.Get_SubType(index) == 6) {// 黄色的球
				if (PlayAttackNPC(this, index)) {
					this.Set_Dead(index, true);
				}
			} else if (this.Get_SubType(index) == 14) {// 血碗
				if (this.Get_Dead(index) != true) {
					if (Tools.PlayWithNPC(this, index)) {
						// Adds 10 to MPlayer.life, ends this sprite, and activates a type 18
						// sprite at its position. The type 18 branch then keeps that sprite beside
						// the hero.
						MPlayer.life += 10;
						this.Set_Dead(index, true);
						this.ActiveSprite(this.Get_PosX(index), this.Get_PosY(index), (short) 18, (byte) 1, (byte) 0,
								false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
					}
				}
			} else if (this.Get_SubType(index) == 8) {// 盗贼弓箭
				if (Tools.NPCAttackPlay(this, index) && MPlayer.playerUnderAttack == 0)
					MPlayer.playerUnderAttack = 2;
				PlayerWithNpc(index);
			} else if (this.Get_SubType(index) <= 5 && this.Get_SubType(index) >= 3) {// 三狗子
				// Subtypes 3 to 5 only hurt while their attack box has height.
				if (this.Get_AttackH(index) != 0 && Tools.NPCAttackPlay(this, index) && MPlayer.playerUnderAttack == 0)
					MPlayer.playerUnderAttack = 2;
			} else if (this.Get_SubType(index) == 7) {// 钱龙
				// Touching the hero in action 25 switches to action 7 and sets damage 2 when none
				// is pending.
				if (this.Get_RecentAction(index) == 25 && Tools.NPCAttackPlay(this, index)) {
					this.ChangeAction(index, 7, 0);
					if (MPlayer.playerUnderAttack == 0)
						MPlayer.playerUnderAttack = 2;
				}
				if (this.Get_RecentFrame(index) == 47 || this.Get_RecentFrame(index) == 48) {
					this.Set_Dead(index, true);
				}
				// leftBottom1 and rightBottom1 probe 46 px beyond each bottom corner. Action 25
				// moves to 7 only when both probes hit solid tiles.
				if (this.Get_RecentAction(index) == 25 && this.leftBottom1(index) && this.rightBottom1(index) && this.Get_RecentAction(index) != 7) {
					this.ChangeAction(index, 7, 0);
				}
			}

		} else if (this.Get_SpriteTypeId(index) == 2) {// 盗贼
			PlayerWithNpc(index);
			if (Scene.hero.Get_PosY(0) <= this.Get_PosY(index) + 30
					&& Scene.hero.Get_PosY(0) >= this.Get_PosY(index) - 30
					&& Scene.hero.Get_PosX(0) <= this.Get_PosX(index) + 80
					&& Scene.hero.Get_PosX(0) >= this.Get_PosX(index) - 80) {
				if (this.Get_RecentAction(index) < 9) {
					// This sprite type uses the opposite facing flag: with the hero on the left,
					// FaceLeft is false. The knockback and the death effect below follow the
					// same rule.
					if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index))
						this.Set_FaceLeft(index, false);
					else
						this.Set_FaceLeft(index, true);
				}
				// Inside reach, a type 2 sprite goes from idle action 0 to 1. Action 1 then starts
				// the attack further down.
				if (this.Get_RecentAction(index) == 0)
					this.ChangeAction(index, 1, 0);
			}
			if (Map.GetTileTypeFromMap(this.Get_PosX(index), this.Get_PosY(index) - 28) == 20) {
				if (this.Get_Vx(index) > 0) {
					if (this.Get_RecentAction(index) == 7) {
						this.Set_Position(index, this.Get_PosX(index) - this.Get_Vx(index), this.Get_PosY(index));
					} else if(this.Get_RecentAction(index)!=4){
						this.Set_FaceLeft(index, true);
					}
				}
			} else if (Map.GetTileTypeFromMap(this.Get_PosX(index), this.Get_PosY(index) - 28) == 21) {
				if (this.Get_Vx(index) < 0) {
					if (this.Get_RecentAction(index) == 7) {
						this.Set_Position(index, this.Get_PosX(index) - this.Get_Vx(index), this.Get_PosY(index));
					} else if (this.Get_RecentAction(index) != 4) {
						this.Set_FaceLeft(index, false);
					}
				}
			}
			// Type 2 hits on attack frame 3 and sets playerUnderAttack to 1, not the 2 used by
			// type 1 and type 10 sprites.
			if (Tools.NPCAttackPlay(this, index) && this.Get_RecentFrame(index) == 3
					&& MPlayer.playerUnderAttack == 0) {
				MPlayer.playerUnderAttack = 1;
			}
			// Same one-hit latch as the type 1 branch. The knockback distance here is 65 px, and
			// the sprite cannot die from this hit alone.
			if (Scene.hero.Get_RecentAction(0) == 11) {
				if (PlayAttackNPC(this, index)) {
					if (MPlayer.playerAttacking == -1) {
						MPlayer.playerAttacking = index;
						Scene.npcHp[index]--;
					}
					this.ChangeAction(index, 3, 0);
					if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
						this.Set_FaceLeft(index, false);
						this.Set_Position(index, Scene.hero.Get_PosX(0) + 65, this.Get_PosY(index));
					} else {
						this.Set_FaceLeft(index, true);
						this.Set_Position(index, Scene.hero.Get_PosX(0) - 65, this.Get_PosY(index));
					}
				}
			} else if (Scene.hero.Get_RecentAction(0) == 12) {
				// Grabbing the latched sprite: with hp left it plays 8 while the hero plays 43.
				// With none left the hero queues 15 and the sprite enters 4 once.
				if (MPlayer.playerAttacking == index) {
					if (Scene.npcHp[index] > 0) {
						if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
							this.Set_FaceLeft(index, false);
						} else {
							this.Set_FaceLeft(index, true);
						}
						this.ChangeAction(index, 8, 0);
						Scene.hero.ChangeAction(0, 43, 0);
					} else {
						Scene.hero.Set_NextAction(0, (byte) 15);
						if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
							this.Set_FaceLeft(index, false);
						} else {
							this.Set_FaceLeft(index, true);
						}
						if(this.Get_RecentAction(index)!=4) {
							this.ChangeAction(index, 4, 0);
						}
					}
				}
			} else if (Scene.hero.Get_RecentAction(0) == 43 && Scene.hero.Get_RecentFrame(0) == 43) {
				Scene.npcHp[index] -= 3;
			}
			// An attack from action 1 plays 2, then falls into 7 through the queued next action.
			if (this.Get_RecentAction(index) == 1 && Tools.NPCAttackPlay(this, index)) {
				this.ChangeAction(index, 2, 0);
				this.Set_NextAction(index, (byte) 7);
			}
			// Ending in action 5 also moves juQingState from 1 to 2 and sets isDuiHua, so only the
			// first such end does it.
			if (this.Get_RecentAction(index) == 5) {
				if (Scene.juQingState == 1) {
					Scene.isDuiHua = true;
					Scene.juQingState = 2;
				}
				this.Set_Dead(index, true);
				if (this.Get_FaceLeft(index)) {
					ActiveSprite(this.Get_PosX(index) + 15, this.Get_PosY(index), (short) 21, (byte) 1, (byte) 0, false,
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);
				} else {
					ActiveSprite(this.Get_PosX(index) - 15, this.Get_PosY(index), (short) 21, (byte) 1, (byte) 0, false,
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);
				}
			}
		} else if (this.Get_SpriteTypeId(index) == 16) {
			// A type 16 sprite lives only while a switch or a grab prompt is held.
			if (kaiGuan == -1 && heXue == -1) {
				this.Set_Dead(index, true);
			}
		} else if (this.Get_SpriteTypeId(index) == 20) {
			// Same block behaviour as type 10 subtype 13.
			if (this.Get_SubType(index) == 4) {
				if (this.Get_BRX(index) != 0) {
					Play_Stone(this, index);
				} else {
					if (xiangZiIndex == index) {
						xiangZiIndex = -1;
					}
				}
				if (Tools.PlayWithNPC(this, index)) {
					if (this.Get_RecentAction(index) == 14) {
						this.ChangeAction(index, 15, 0);
					}
				}
			} else if (this.Get_SubType(index) == 6) {//蛇
				if (Tools.PlayWithNPC(this, index)) {
					this.ChangeAction(index, 6, 0);
				}
			}
		} else if (this.Get_SpriteTypeId(index) == 18) {// 血碗
			// Follows the hero 20 px to its left every frame and ends on frame 30.
			this.Set_Position(index, Scene.hero.Get_PosX(0) - 20, Scene.hero.Get_PosY(0));
			if (this.Get_RecentFrame(index) == 30) {
				this.Set_Dead(index, true);
			}
		} else if (this.Get_SpriteTypeId(index) == 17) {// 箭
			// Touch sends the hero to action 25, unless it is already in it.
			if (Tools.PlayWithNPC(this, index)) {
				if (Scene.hero.Get_RecentAction(0) != 25)
					Scene.hero.ChangeAction(0, 25, 0);
			}
		}
	}

	/**
	 * Axis-aligned overlap test between the hero's attack box and the sprite's box (PosX+TLX,
	 * PosY+TLY, width BRX, height BRY), with the attack box moved 256 px left. All edges are
	 * inclusive. Example: hero x=500, AttackX=20, AttackW=40 gives x 264..304.
	 */
	public static boolean PlayZhuaNPC(Npcs n, int Index) {
		if (Scene.hero.Get_PosX(0) + Scene.hero.Get_AttackX(0) - 256 + Scene.hero.Get_AttackW(0) >= n.Get_PosX(Index)
				+ n.Get_TLX(Index)) {
			if (Scene.hero.Get_PosX(0) + Scene.hero.Get_AttackX(0) - 256 <= n.Get_PosX(Index) + n.Get_TLX(Index)
					+ n.Get_BRX(Index)) {
				if (Scene.hero.Get_PosY(0) + Scene.hero.Get_AttackY(0) + Scene.hero.Get_AttackH(0) >= n
						.Get_PosY(Index) + n.Get_TLY(Index)) {
					if (Scene.hero.Get_PosY(0) + Scene.hero.Get_AttackY(0) <= n.Get_PosY(Index) + n.Get_TLY(Index)
							+ n.Get_BRY(Index)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * AttackH 0 means the hero has no active attack box, so nothing is hit. Hero action 16 while
	 * facing left uses the shifted test; every other case goes to Tools.PlayAttackNPC.
	 */
	public static boolean PlayAttackNPC(Npcs n, int index) {
		if (Scene.hero.Get_RecentAction(0) == 16 && Scene.hero.Get_FaceLeft(0)) {
			if (Scene.hero.Get_AttackH(0) != 0 && PlayZhuaNPC(n, index)) {
				return true;
			}
		} else {
			if (Scene.hero.Get_AttackH(0) != 0 && Tools.PlayAttackNPC(n, index)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * On overlap the hero's horizontal step is undone, unless its y is 50 px or more above the
	 * sprite's y. Example: sprite y 300 and hero y 260 gives 260 > 250, so the hero is pushed
	 * back; at y 240 the hero is not.
	 */
	private void PlayerWithNpc(int index) {
		if (Tools.PlayWithNPC(this, index)) {
			if (Scene.hero.Get_PosY(0) > this.Get_PosY(index) - 50) {
				Scene.hero.Set_Position(0, Scene.hero.Get_PosX(0) - Scene.hero.Get_Vx(0), Scene.hero.Get_PosY(0));
			}
		}
	}

	/**
	 * True when any of eight probe points on the sprite's box hits a NOTEMPTY tile: the four
	 * corners, two points on each side edge, and the middles of the top and bottom edges.
	 */
	public boolean NPCWithMap(int Index) {
		if (this.rightTop(Index) || this.leftTop(Index) || this.rightBottom(Index) || this.leftBottom(Index)
				|| this.leftCenter(Index) || this.rightCenter(Index) || this.bottomCenter(Index) || this.topCenter(Index)) {
			return true;
		}
		return false;
	}

	private boolean leftTop(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index), this.Get_PosY(Index) + this.Get_TLY(Index));
	}

	public boolean leftBottom(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index),
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index));
	}

	/**
	 * This probes 46 px beyond the left foot. Type 10 subtype 7 uses it together with rightBottom1.
	 */
	public boolean leftBottom1(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) - 46,
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index));
	}

	private boolean rightTop(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + this.Get_BRX(Index),
				this.Get_PosY(Index) + this.Get_TLY(Index));
	}

	public boolean rightBottom(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + this.Get_BRX(Index),
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index));
	}

	public boolean rightBottom1(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + 46 + this.Get_BRX(Index),
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index));
	}

	/**
	 * Probes the left edge at two points, 8 px inside the bottom and 8 px inside the top.
	 */
	private boolean leftCenter(int Index) {
		if (this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index),
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index) - 8)) {
			return true;
		} else {
			if (this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index), this.Get_PosY(Index) + this.Get_TLY(Index) + 8)) {
				return true;
			}
		}
		return false;
	}

	private boolean rightCenter(int Index) {
		if (this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + this.Get_BRX(Index),
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index) - 8)) {
			return true;
		} else {
			if (this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + this.Get_BRX(Index),
					this.Get_PosY(Index) + this.Get_TLY(Index) + 8)) {
				return true;
			}
		}
		return false;
	}

	private boolean topCenter(int Index) {
		// BRX / 2 uses integer division: a width of 41 gives an offset of 20.
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + this.Get_BRX(Index) / 2,
				this.Get_PosY(Index) + this.Get_TLY(Index));
	}

	private boolean bottomCenter(int Index) {
		return this.withMap(this.Get_PosX(Index) + this.Get_TLX(Index) + this.Get_BRX(Index) / 2,
				this.Get_PosY(Index) + this.Get_TLY(Index) + this.Get_BRY(Index));
	}

	/**
	 * A point above the map (y < 0) with x strictly between 0 and 720 counts as free without a
	 * lookup. Every other point asks the map. Example: (100,-5) returns false, while (0,-5) is
	 * looked up.
	 */
	private boolean withMap(int x, int y) {
		if (y < 0&&(x < 720&&x>0)) {
			return false;
		} else if(Map.GetTileTypeFromMap(x, y) ==Const.NOTEMPTY){
			return true;
		}
		return false;
	}

	/**
	 * Every caller here passes this as n, so both names refer to the same pool. The first part
	 * tracks whether the hero stands on top; the second part stops the hero at the side walls.
	 */
	public void Play_Stone(Npcs n, int Index) {
		if (Tools.PlayWithNPC(this, Index)) {
			// Falling hero (Vy > 0) whose previous y was above the top: it is snapped onto the
			// top, set to action 4 and recorded. A rising hero (Vy < 0) leaves xiangZiIndex
			// unchanged.
			if (Scene.hero.Get_Vy(0) > 0) {
				if (Scene.hero.Get_PosY(0) - Scene.hero.Get_Vy(0) < this.Get_PosY(Index) + this.Get_TLY(Index)) {
					Scene.hero.Set_Position(0, Scene.hero.Get_PosX(0), this.Get_PosY(Index) + this.Get_TLY(Index));
					Scene.hero.ChangeAction(0, 4, 0);
					xiangZiIndex = Index;
				} else {
					if (xiangZiIndex == Index) {
						xiangZiIndex = -1;
					}
				}
			} else if (Scene.hero.Get_Vy(0) == 0) {
				// A hero at rest counts as standing only when its y equals the top exactly.
				if (Scene.hero.Get_PosY(0) == this.Get_PosY(Index) + this.Get_TLY(Index)) {
					xiangZiIndex = Index;
				} else {
					if (xiangZiIndex == Index) {
						xiangZiIndex = -1;
					}
				}
			}
			// Side walls only apply when the hero is at least 5 px below the top. Each wall is an
			// 8 px band inside the box edge. Example: box x 100..140, hero moving left with its
			// left edge at 135, hero placed with its left edge at 140.
			if (Scene.hero.Get_PosY(0) >= n.Get_PosY(Index) + n.Get_TLY(Index) + 5) {
				if (Scene.hero.Get_Vx(0) < 0) {
					if (Scene.hero.Get_PosX(0) + Scene.hero.Get_TLX(0) > n.Get_PosX(Index) + n.Get_TLX(Index)
							+ n.Get_BRX(Index) - 8) {
						if (Scene.hero.Get_PosX(0) + Scene.hero.Get_TLX(0) < n.Get_PosX(Index) + n.Get_TLX(Index)
								+ n.Get_BRX(Index)) {
							Scene.hero.Set_Position(0, n.Get_PosX(Index) + n.Get_TLX(Index) + n.Get_BRX(Index)
									- Scene.hero.Get_TLX(0), Scene.hero.Get_PosY(0));
						}
					}
				} else if (Scene.hero.Get_Vx(0) > 0) {
					if (Scene.hero.Get_PosX(0) + Scene.hero.Get_TLX(0) + Scene.hero.Get_BRX(0) < n.Get_PosX(Index)
							+ n.Get_TLX(Index) + 8) {
						if (Scene.hero.Get_PosX(0) + Scene.hero.Get_TLX(0) + Scene.hero.Get_BRX(0) > n.Get_PosX(Index)
								+ n.Get_TLX(Index)) {
							Scene.hero.Set_Position(0, n.Get_PosX(Index) + n.Get_TLX(Index) - Scene.hero.Get_TLX(0)
									- Scene.hero.Get_BRX(0), Scene.hero.Get_PosY(0));
						}
					}
				}
			}
		} else {
			if (xiangZiIndex == Index) {
				xiangZiIndex = -1;
			}
		}
	}

	/**
	 * Type 3 uses this counter as a death timer that starts at 1. Type 4 uses it as a free-running
	 * cycle counter.
	 */
	private int bossAction = 0;
	/**
	 * Cooldowns for the Var1 0 and non-zero subtype 2 sprites: 0 means ready, and after a trigger
	 * they count up from 1 and reset after passing 200.
	 */
	private int shouA1;
	private int shouA2;

	/**
	 * Handles boss levels (GameLevel 10 and up). Only type ids 3, 4, 18 and 10 react.
	 */
	private void bossAI(int index) {

		if (this.Get_SpriteTypeId(index) == 3) {
			if (this.Get_SubType(index) == 1) {
				// Wakes from idle action 0 when the hero is up to 190 px below, 30 px above and 80
				// px to either side.
				if (this.Get_RecentAction(index) == 0 && Scene.hero.Get_PosY(0) <= this.Get_PosY(index) + 190
						&& Scene.hero.Get_PosY(0) >= this.Get_PosY(index) - 30
						&& Scene.hero.Get_PosX(0) <= this.Get_PosX(index) + 80
						&& Scene.hero.Get_PosX(0) >= this.Get_PosX(index) - 80) {
					this.ChangeAction(index, 1, 0);
				}
				if (this.Get_Vx(index) > 0) {
					// Wall probe 50 px ahead at 28 px up. Outside action 1 the step is undone; in
					// action 1 the boss faces away from the wall and plays 4.
					if (Map.GetTileTypeFromMap(this.Get_PosX(index) + 50, this.Get_PosY(index) - 28) == Const.NOTEMPTY) {
						if (this.Get_RecentAction(index) != 1) {
							this.Set_Position(index, this.Get_PosX(index) - this.Get_Vx(index), this.Get_PosY(index));
						} else {
							this.Set_FaceLeft(index, false);
							this.ChangeAction(index, 4, 0);
						}
					}
				} else if (this.Get_Vx(index) < 0) {
					if (Map.GetTileTypeFromMap(this.Get_PosX(index) - 50, this.Get_PosY(index) - 28) == Const.NOTEMPTY) {
						if (this.Get_RecentAction(index) != 1) {
							this.Set_Position(index, this.Get_PosX(index) - this.Get_Vx(index), this.Get_PosY(index));
						} else {
							this.Set_FaceLeft(index, true);
							this.ChangeAction(index, 4, 0);
						}
					}
				}
				if (Scene.hero.Get_RecentAction(0) == 11) {
					if (PlayAttackNPC(this, index)) {
						// Hits are ignored while the boss is in action 2. Knockback is 35 px.
						if (this.Get_RecentAction(index) != 2) {
							if (MPlayer.playerAttacking == -1) {
								MPlayer.playerAttacking = index;
								Scene.npcHp[index]--;
								// A killing hit plays hero action 37 then 25, puts the boss in 7
								// and starts the bossAction timer.
								if (Scene.npcHp[index] <= 0) {
									Scene.hero.ChangeAction(0, 37, 0);
									Scene.hero.Set_NextAction(0, (byte) 25);
									this.ChangeAction(index, 7, 0);
									bossAction = 1;
									if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
										this.Set_FaceLeft(index, false);
										this.Set_Position(index, Scene.hero.Get_PosX(0) + 35, this.Get_PosY(index));
									} else {
										this.Set_FaceLeft(index, true);
										this.Set_Position(index, Scene.hero.Get_PosX(0) - 35, this.Get_PosY(index));
									}
									return;
								}
							}
							this.ChangeAction(index, 3, 0);
							if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
								this.Set_FaceLeft(index, false);
								this.Set_Position(index, Scene.hero.Get_PosX(0) + 35, this.Get_PosY(index));
							} else {
								this.Set_FaceLeft(index, true);
								this.Set_Position(index, Scene.hero.Get_PosX(0) - 35, this.Get_PosY(index));
							}
						}
					}
				} else if (Scene.hero.Get_RecentAction(0) == 36) {
					if (Scene.hero.Get_RecentFrame(0) == -123) {
						Scene.npcHp[index] -= 2;
					}
					if (this.Get_RecentAction(index) != 6 && this.Get_RecentAction(index) != 2) {
						this.ChangeAction(index, 6, 0);
					}
					if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
						this.Set_FaceLeft(index, false);
					} else {
						this.Set_FaceLeft(index, true);
					}
				} else if (Scene.hero.Get_RecentAction(0) == 37) {
					if (this.Get_RecentAction(index) != 6 && this.Get_RecentAction(index) != 2) {
						this.ChangeAction(index, 6, 0);
					}
					if (Scene.hero.Get_PosX(0) <= this.Get_PosX(index)) {
						this.Set_FaceLeft(index, false);
					} else {
						this.Set_FaceLeft(index, true);
					}
				}
				PlayerWithNpc(index);
				// While the boss moves toward the hero and touches it, the hero is placed flush
				// against the boss's leading edge.
				if (Tools.PlayWithNPC(this, index)) {
					if (this.Get_Vx(index) > 0 && this.Get_PosX(index) < Scene.hero.Get_PosX(0)) {
						Scene.hero.Set_Position(0, this.Get_PosX(index) + this.Get_TLX(index) + this.Get_BRX(index)
								- Scene.hero.Get_TLX(0), Scene.hero.Get_PosY(0));
					} else if (this.Get_Vx(index) < 0 && this.Get_PosX(index) > Scene.hero.Get_PosX(0)) {
						Scene.hero.Set_Position(0, this.Get_PosX(index) + this.Get_TLX(index) - Scene.hero.Get_TLX(0)
								- Scene.hero.Get_BRX(0), Scene.hero.Get_PosY(0));
					}
				}
				if (this.Get_RecentAction(index) == 1 && Tools.NPCAttackPlay(this, index)) {
					this.ChangeAction(index, 2, 0);
				}
				// Frame 26 activates a subtype 2 sprite in the hero's pool at the boss position,
				// with the boss's facing.
				if (this.Get_RecentFrame(index) == 26) {
					Scene.hero.ActiveSprite(this.Get_PosX(index), this.Get_PosY(index), (short) 3, (byte) 2, (byte) 0,
							this.Get_FaceLeft(index), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
				}
				// Damage is dealt only on frames 6 to 9 of the attack.
				if (this.Get_RecentFrame(index) >= 6 && this.Get_RecentFrame(index) <= 9) {
					if (Tools.NPCAttackPlay(this, index) && MPlayer.playerUnderAttack == 0)
						MPlayer.playerUnderAttack = 1;
				}
				// Each live sprite in the hero's pool except index 0 is tested against the boss. A
				// hit costs 1 hp, removes that sprite, and interrupts action 1 with 3.
				for (int i = 0; i < Scene.hero.Get_SpriteCount(); i++) {
					if (i != 0 && Scene.hero.Get_Dead(i) != true) {
						if (Tools.PlayAttackNPC(this, index, i)) {
							if (this.Get_RecentAction(index) == 1) {
								this.ChangeAction(index, 3, 0);
							}
							Scene.npcHp[index]--;
							Scene.hero.Set_Dead(i, true);
						}
					}
				}
			}
			if (Get_Dead(index)) {
				if (Scene.hero.Get_RecentAction(0) == 0) {
					Scene.hero.ChangeAction(0, 25, 0);
				}
			}
			// Counts from 1 on the kill frame. After 58 more calls it passes 58 and the boss is
			// removed, with a type 21 sprite activated in its place.
			if (bossAction > 0) {
				bossAction++;
				if (bossAction > 58) {
					this.Set_Dead(index, true);
					Scene.hero.Set_NextAction(0, (byte) 25);
					ActiveSprite(this.Get_PosX(index), this.Get_PosY(index), (short) 21, (byte) 1, (byte) 0, false,
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);
				}
			}

		} else if (this.Get_SpriteTypeId(index) == 4) {
			// Advances once per call for each type 4 sprite, and restarts at 0 if it overflows to
			// a negative value.
			bossAction++;
			if (bossAction < 0) {
				bossAction = 0;
			}
			if (shouA1 > 0) {
				shouA1++;
				if (shouA1 > 200) {
					shouA1 = 0;
				}
			}
			if (shouA2 > 0) {
				shouA2++;
				if (shouA2 > 200) {
					shouA2 = 0;
				}
			}
			if (this.Get_SubType(index) == 1) {
				// Attacks every 120 counts: at 25, and at 78 only when idle. Example: bossAction
				// 145 gives 145 % 120 = 25, so the boss attacks.
				if (bossAction % 120 == 25) {
					this.ChangeAction(index, 3, 0);
				} else if (bossAction % 120 == 78 && this.Get_RecentAction(index) == 0) {
					this.ChangeAction(index, 3, 0);
				}
				if (this.Get_RecentAction(index) == 3 && this.Get_AttackW(index) != 0 && Tools.NPCAttackPlay(this, index)
						&& MPlayer.playerUnderAttack == 0) {
					MPlayer.playerUnderAttack = 1;
				}

				// The boss only takes hits while attacking in action 3 with a box of non-zero
				// width, and the playerAttacking latch applies.
				if (Scene.hero.Get_RecentAction(0) == 11 && this.Get_RecentAction(index) == 3) {
					if (this.Get_BRX(index) != 0 && Tools.PlayAttackNPC(this, index)
							&& MPlayer.playerAttacking == -1) {
						MPlayer.playerAttacking = index;
						Scene.npcHp[index]--;
					}
				} else if (Scene.hero.Get_RecentAction(0) == 38) {
					if (Scene.hero.Get_RecentFrame(0) == -123) {
						Scene.npcHp[index] -= 2;
					}
					if (this.Get_RecentAction(index) != 6) {
						this.ChangeAction(index, 6, 0);
					}
				}
				// Queues hero action 25 on every frame while hp is 0 or less.
				if (Scene.npcHp[index] <= 0) {
					Scene.hero.Set_NextAction(0, (byte) 25);
				}
			} else if (this.Get_SubType(index) == 2) {
				// Var1 picks which probe points are used. With Var1 0, tile 20 is probed 50 px
				// inside the right edge and tile 21 at the left edge; otherwise 20 is probed at
				// the right edge and 21 50 px inside the left edge. Reaching a marker while moving
				// toward it toggles between actions 4 and 8.
				if (this.Get_Var1(index) == 0) {
					if (Map.GetTileTypeFromMap(this.Get_PosX(index) + this.Get_TLX(index) + this.Get_BRX(index) - 50,
							this.Get_PosY(index) - 28) == 20) {
						if (this.Get_Vx(index) > 0) {
							if (this.Get_RecentAction(index) == 4) {
								this.ChangeAction(index, 8, 0);
							} else {
								this.ChangeAction(index, 4, 0);
							}
						}
					} else if (Map.GetTileTypeFromMap(this.Get_PosX(index) + this.Get_TLX(index),
							this.Get_PosY(index) - 28) == 21) {
						if (this.Get_Vx(index) < 0) {
							if (this.Get_RecentAction(index) == 4) {
								this.ChangeAction(index, 8, 0);
							} else {
								this.ChangeAction(index, 4, 0);
							}
						}
					}
				} else {
					if (Map.GetTileTypeFromMap(this.Get_PosX(index) + this.Get_TLX(index) + this.Get_BRX(index),
							this.Get_PosY(index) - 28) == 20) {
						if (this.Get_Vx(index) > 0) {
							if (this.Get_RecentAction(index) == 4) {
								this.ChangeAction(index, 8, 0);
							} else {
								this.ChangeAction(index, 4, 0);
							}
						}
					} else if (Map.GetTileTypeFromMap(this.Get_PosX(index) + this.Get_TLX(index) + 50,
							this.Get_PosY(index) - 28) == 21) {
						if (this.Get_Vx(index) < 0) {
							if (this.Get_RecentAction(index) == 4) {
								this.ChangeAction(index, 8, 0);
							} else {
								this.ChangeAction(index, 4, 0);
							}
						}
					}
				}
				// Contact in action 4 or 8 triggers action 10 only when that side's cooldown is 0,
				// then starts the cooldown.
				if (this.Get_RecentAction(index) == 4 || this.Get_RecentAction(index) == 8) {
					if (Tools.PlayWithboss(this, index)) {
						if (this.Get_Var1(index) == 0) {
							if (shouA1 == 0) {
								this.ChangeAction(index, 10, 0);
								shouA1 = 1;
							}
						} else {
							if (shouA2 == 0) {
								this.ChangeAction(index, 10, 0);
								shouA2 = 1;
							}
						}
					}
				} else if (this.Get_RecentAction(index) == 9) {
					// In action 9 the sprite cannot rise above y 288; reaching it sets action 8.
					if (this.Get_PosY(index) < 288) {
						this.Set_Position(index, this.Get_PosX(index), 288);
						this.ChangeAction(index, 8, 0);
					}
				}
				if (this.Get_RecentAction(index) == 5 && this.Get_AttackW(index) != 0 && Tools.NPCAttackPlay(this, index)) {
					// Hero action 38 blocks this damage.
					if (Scene.hero.Get_RecentAction(0) != 38 && MPlayer.playerUnderAttack == 0) {
						MPlayer.playerUnderAttack = 1;
					}
				}
			}
		} else if (this.Get_SpriteTypeId(index) == 18) {// 血碗
			this.Set_Position(index, Scene.hero.Get_PosX(0) - 20, Scene.hero.Get_PosY(0));
			if (this.Get_RecentFrame(index) == 30) {
				this.Set_Dead(index, true);
			}
		} else if (this.Get_SpriteTypeId(index) == 10) {// 宝箱

			if (this.Get_SubType(index) == 15) {// 大理石
				Play_Stone(this, index);
				if (PlayAttackNPC(this, index)) {
					if (this.Get_RecentAction(index) == 18) {
						this.ChangeAction(index, 19, 0);
						Scene.LinShiNpc.ActiveSprite(this.Get_PosX(index), this.Get_PosY(index), (short) 10,
								(byte) 14, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
					}
				}
				if (this.Get_RecentFrame(index) == 47 || this.Get_RecentFrame(index) == 48) {
					this.Set_Dead(index, true);
				}
			} else if (this.Get_SubType(index) == 14) {// 血碗
				if (this.Get_Dead(index) != true) {
					if (Tools.PlayWithNPC(this, index)) {
						MPlayer.life += 10;
						this.Set_Dead(index, true);
						this.ActiveSprite(this.Get_PosX(index), this.Get_PosY(index), (short) 18, (byte) 1, (byte) 0,
								false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
					}
				}
			}
		}
	}

	/**
	 * Skips every sprite once the player has no life. A dead sprite releases xiangZiIndex if it
	 * held it. GameLevel 4 to 9 only refreshes position.
	 */
	public void Move(int index) {
		if (MPlayer.life <= 0) {
			return;
		}
		if (this.Get_Dead(index)) {
			if (xiangZiIndex == index) {
				xiangZiIndex = -1;
			}
			return;
		}

		RefreshPostion(index);
		try {
			if (Tools.GameLevel <= 3) {
				this.npcsAI(index);
			} else if (Tools.GameLevel >= 10) {
				this.bossAI(index);
			}
		} catch (Exception e) {
			// An exception from either AI is caught here so that one sprite cannot stop the rest
			// of the frame. The sprite is marked dead only on an ArrayIndexOutOfBoundsException;
			// any other exception is dropped and the sprite keeps running.
			if (e instanceof ArrayIndexOutOfBoundsException) {
				this.Set_Dead(index, true);
			}
		}
	}

}
