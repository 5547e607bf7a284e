/*
 * Runs the hero sprite each frame. Move updates one sprite in this controller's list: it drops
 * type-3 projectiles that stray too far and resolves their contact with the hero, then calls
 * playerControl. playerControl ages the attack window and runs playerWithMap, which handles tile
 * collision, special tiles, frame triggers and key input; it then applies pending damage and the
 * low-life and death rules. Tile probes all go through withMap, whose answer depends on the hero's
 * vertical velocity. The hero state is held in static fields shared with Scene, Tools and Npcs,
 * and loadHero must run before any of this so that slot 0 exists.
 */
import com.syribex.engine.act.Const;
import com.syribex.engine.act.Map;
import com.syribex.engine.act.SpriteController;

public class MPlayer extends SpriteController {
	public static int heroX = 0;
	public static int heroY = 0;
	public static int mapX = 0;
	public static int mapY = 0;
	// 生命力
	public static int life = 60;
	/**
	 * Cap applied by playerControl after playerWithMap, so the +10 from frame 107 cannot push life
	 * past it.
	 */
	public static int lifeMax = 60;
	/**
	 * Hit counter. 0 means no hit; Move sets 1. playerControl deducts life at 1 and at 2, then
	 * keeps counting and resets to 0 once the value passes 40.
	 */
	public static byte playerUnderAttack = 0;
	/**
	 * -1 when idle; otherwise the index of the projectile the hero just struck.
	 */
	public static int playerAttacking = -1;
	// 定义主角对象 索引
	private static int HeroId = 0;
	/**
	 * Frame counter for the playerAttacking window; it is only advanced while playerAttacking is 0
	 * or more.
	 */
	public static byte Attack = 0;
	/**
	 * Rewritten on every playerWithMap pass from the tile 10 px above the hero's position (type
	 * 4). Read later to drop out of action 29.
	 */
	public static boolean OnShengsuo;
	/**
	 * Does not create the hero slot; loadHero must be called before Move or playerControl query
	 * sprite HeroId.
	 */
	public MPlayer(boolean IsNpc, Scene scene) {
		super(IsNpc);
	}
	// 主角加载
	public void loadHero() {
		// Slot 0 becomes the hero, matching HeroId. Slot 1 is marked dead, so Move returns early
		// for it until something revives it.
		NewSpriteList(20);
		ActiveSprite(0,  0, (short)0, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
		Set_Dead(1, true);
		// Action 0 is one of the two actions in which the key handling at the end of playerWithMap
		// accepts walk and jump input.
		ChangeAction(HeroId, 0, 0);
		Set_FaceLeft(HeroId, false);
		Set_Visibility(HeroId, true);
	}

	/**
	 * playerControl runs on every call for a live index, whatever that index is, so calling Move
	 * for several sprites in one frame steps the hero logic that many times.
	 */
	public void Move(int index) {
		if (Get_Dead(index)) {
			return;
		}
		RefreshPostion(index);
		// 检测飞行物与主角x的冲突
		if (Get_SpriteTypeId(index) == 3) {
			// 如果飞行物与主角距离过大设为死亡
			if ((Get_PosX(index) + Get_TLX(index) < -20)
					|| ((Get_PosX(index) + Get_TLX(index)) > (320 + 280))) {
				// The despawn window is measured on the projectile's left edge (PosX+TLX): below
				// -20 or above 600 (320+280). For example, a left edge at 601 kills the sprite.
				Set_Dead(index, true);
			}

			// 如果是敌方飞行物
			if (Tools.DanAttackPlay(this, index)) {
				// A hit is recorded only when no hit is in progress; the projectile is then
				// removed. While the counter is nonzero, a touching enemy projectile stays alive
				// and does no harm.
				if (playerUnderAttack == 0) {
					// 攻击效果被受击追加
					playerUnderAttack = 1;
					Set_Dead(index, true);
				}
			}
			// An attack is recorded only if none is running. The struck projectile's index is kept
			// and its facing flipped, and playerControl clears the index again after six calls.
			if (Tools.PlayAttackDan(this, index)) {
				// 被攻击防止与攻击冲突
				if (playerAttacking == -1) {
					// 攻击效果被受击追加
					playerAttacking = index;
					Set_FaceLeft(index, !Get_FaceLeft(index));
				}
			}
		}
		// 设置主角的移动规则
		playerControl();

	}

	boolean tishi = false;
	private boolean puo;

	public void playerControl() {
		// Attack goes 1, 2 … 6. At 6 it exceeds 5, so both counters reset and the window lasts six
		// calls.
		if (playerAttacking >= 0) {
			Attack++;
			if (Attack > 5) {
				Attack = 0;
				playerAttacking = -1;
			}
		}
		// A RuntimeException from map or tile lookups is printed and swallowed, so damage and the
		// life checks below still run this frame. Map handling is skipped entirely once life is 0
		// or less.
		try {
			if (life > 0) {
				playerWithMap();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// While the hero is in action 10, any pending hit is cleared instead of applied. Action 10
		// is what the death and Const.DEAD branches switch to.
		if (Get_RecentAction(HeroId) != 10) {
			if (playerUnderAttack > 0) {
				if (playerUnderAttack == 1) {
					// Actions 12, 13 and 15 cancel the hit with no damage. The return also skips
					// the life clamp and the warning and death checks for this call.
					if (Get_RecentAction(HeroId) == 12
							|| Get_RecentAction(HeroId) == 13
							|| Get_RecentAction(HeroId) == 15) {
						playerUnderAttack = 0;
						return;
					}
					// The hurt action (22) is started only while life remains, and action 14 is
					// queued after it. At 0 or below, the death branch further down picks the
					// action instead.
					life -= 5;
					if (life > 0) {
						ChangeAction(HeroId, 22, 3);
						Set_NextAction(HeroId, (byte) 14);
					}
				} else if (playerUnderAttack == 2) {
					if (Get_RecentAction(HeroId) == 12
							|| Get_RecentAction(HeroId) == 13
							|| Get_RecentAction(HeroId) == 15) {
						playerUnderAttack = 0;
						return;
					}
					life -= 10;
					if (life > 0) {
						ChangeAction(HeroId, 22, 4);
						Set_NextAction(HeroId, (byte) 14);
					}
				}
				// Traced for one hit: the value 1 costs 5 life and becomes 2, and the next call
				// costs 10 and becomes 3. Values 3 to 40 only count, and 40 wraps to 0, so Move
				// can register a new hit only after 38 more calls.
				playerUnderAttack++;
				if (playerUnderAttack > 40) {
					playerUnderAttack = 0;
				}
			}
		} else {
			playerUnderAttack = 0;
		}
		if (life > lifeMax)
			life = lifeMax;
		// tishi makes the notice one-shot. Scene.gotoSms(2) fires when life first drops into
		// 1..20, and the flag is rearmed only when life rises above 20 again.
		if (life > 20) {
			if (tishi) {
				tishi = false;
			}
		} else if (life > 0 && life <= 20) {
			if (!tishi) {
				tishi = true;
				Scene.gotoSms(2);
			}
		} else if (life <= 0) {
			// Frame 90 of the hero switches Scene.GameState to 7. This is also checked in
			// playerWithMap, but that check is skipped once life is 0.
			if (Get_RecentFrame(HeroId) == 90) {
				Scene.GameState = 7;
			}
			// Grounded test: the bottom-centre point is solid, or a bottom corner is solid while
			// the pixel one above it is clear, meaning the box rests exactly on a surface.
			if (bottomCenter(this, HeroId)
					|| (leftBottom(this, HeroId) && !leftDown(this, HeroId))
					|| (rightBottom(this, HeroId) && !rightDown(this, HeroId))) {
				// On the ground the death actions chain: 41 becomes 42, 40 becomes 10 starting at
				// frame 5, and anything else except 10 restarts as 10.
				if (Get_RecentAction(HeroId) == 41) {
					System.out.println("xialuo 41");
					ChangeAction(HeroId, 42, 0);
				} else if (Get_RecentAction(HeroId) == 40) {
					System.out.println("xialuo 40");
					ChangeAction(HeroId, 10, 5);
				} else if (Get_RecentAction(HeroId) != 10) {
					// 在地面
					ChangeAction(HeroId, 10, 0);
					System.out.println("dead10");
				}
			} else if (Get_RecentAction(HeroId) != 10
					&& Get_RecentAction(HeroId) != 40
					&& Get_RecentAction(HeroId) != 41
					&& Get_RecentAction(HeroId) != 42) {

				// In the air the hero is put into action 40, unless it is already in one of the
				// death actions 10, 40, 41 or 42, so a running one is not restarted.
				ChangeAction(HeroId, 40, 0);
				System.out.println("dead40");
			}

		}
	}

	/**
	 * Order matters. Tile-4 and trigger tiles come first, then clamping to the screen. Next comes
	 * vertical collision chosen by the sign of Vy, then horizontal wall push-back when not on a
	 * slope. Edge-detection actions, frame triggers, special tiles and finally key input follow.
	 * Each step reads the position that the earlier steps may have just changed.
	 */
	private void playerWithMap() {
		// When moving vertically on a type-4 tile, x snaps to the tile centre: (x/16)*16+8, so
		// x=37 becomes 40. Actions 29 and 8 are exempt so they can move along the tile.
		if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
				- 10) == 4) {
			if (Get_Vy(HeroId) != 0
					&& Get_RecentAction(HeroId) != 29
					&& Get_RecentAction(HeroId) != 8) {
				// 设置位置
				Set_Position(HeroId, (Get_PosX(HeroId) / 16) * 16 + 8, Get_PosY(HeroId));
				ChangeAction(HeroId, 28, 0);
			}
			OnShengsuo = true;
		} else {
			OnShengsuo = false;
		}
		// 触发剧情
		if (Scene.juQingState == 0
				&& Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
						- 10) == 50) {
			// juQingState 0 is the gate, so stepping onto a type-50 tile starts the dialogue once
			// until Scene sets the state back to 0.
			Scene.isDuiHua = true;
			Scene.juQingState = 1;
		}
		// Types 42–46 found 40 px above the position select shiTou sprites by Var1 = type − 42.
		// Tile 44, for instance, switches each shiTou with Var1 2 that is in action 6 over to
		// action 25.
		if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
				- 40) >= 42
				&& Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
						- 40) <= 46) {
			for (int i = 0; i < Scene.shiTou.Get_SpriteCount(); i++) {
				if (Scene.shiTou.Get_Var1(i) == Map.GetTileTypeFromMap(
						Get_PosX(HeroId), Get_PosY(HeroId) - 40) - 42
						&& Scene.shiTou.Get_RecentAction(i) == 6) {
					Scene.shiTou.ChangeAction(i, 25, 0);
				}
			}
		}
		// 左右边界
		if (Get_PosX(HeroId) + Get_TLX(HeroId) < 0) {
			// The left edge is kept at 1 or more. On the right, the right edge (PosX+TLX+BRX) is
			// converted with Map.GetGraXFMX and compared with Tools.Width, and only while moving
			// right.
			Set_Position(HeroId, -Get_TLX(HeroId) + 1, Get_PosY(HeroId));
		} else if (Map.GetGraXFMX(Get_PosX(HeroId) + Get_TLX(HeroId)
				+ Get_BRX(HeroId)) > Tools.Width
				&& Get_Vx(HeroId) > 0) {
			// Places the right edge one pixel inside the world-X-plus-width bound: x = worldX +
			// Width − (TLX+BRX) − 1.
			Set_Position(HeroId, Map.GetWorld_X() + Tools.Width
					- (Get_TLX(HeroId) + Get_BRX(HeroId)) - 1, Get_PosY(HeroId));
		}
		// 上下边界
		if ((Get_PosY(HeroId) + Get_TLY(HeroId)) < 0) {
			// Same idea vertically: the top edge is kept at 1 or more, and the position's Y is
			// capped at worldY + Height − 1.
			Set_Position(HeroId, Get_PosX(HeroId), -Get_TLY(HeroId) + 1);
		} else if (Map.GetGraYFMY(Get_PosY(HeroId)) > Tools.Height) {

			Set_Position(HeroId, Get_PosX(HeroId), Map.GetWorld_Y() + Tools.Height - 1);
		}
		// Rising. withMap now counts only NOTEMPTY as solid, so CLOUD tiles are passed through
		// from below. Which head probes are used depends on Vx, so a jump next to a wall is not
		// stopped by the wall beside it.
		if (Get_Vy(HeroId) < 0) {
			try {
				if (Get_Vx(HeroId) > 0) {
					if ((topCenter(this, HeroId) && rightTop(this, HeroId))
							|| (!rightCenter(this, HeroId) && (leftTop(this,
									HeroId) || rightTop(this, HeroId)))) {
						// With 16-pixel rows, the top edge is moved to the first pixel of the row
						// below the blocking one. A top edge at y=37 (row 2) becomes 48.
						Set_Position(
								HeroId,
								Get_PosX(HeroId),
								(Map.GetMapRowFPY(Get_PosY(HeroId)
										+ Get_TLY(HeroId)) + 1)
										* 16 - Get_TLY(HeroId));
					}
				} else if (Get_Vx(HeroId) < 0) {
					if ((leftTop(this, HeroId) && topCenter(this, HeroId))
							|| (!leftCenter(this, HeroId) && (leftTop(this,
									HeroId) || rightTop(this, HeroId)))) {
						Set_Position(
								HeroId,
								Get_PosX(HeroId),
								(Map.GetMapRowFPY(Get_PosY(HeroId)
										+ Get_TLY(HeroId)) + 1)
										* 16 - Get_TLY(HeroId));
					}
				} else {
					if (topCenter(this, HeroId)
							|| (!leftCenter(this, HeroId) && leftTop(this,
									HeroId))
							|| (!rightCenter(this, HeroId) && rightTop(this,
									HeroId))) {
						Set_Position(
								HeroId,
								Get_PosX(HeroId),
								(Map.GetMapRowFPY(Get_PosY(HeroId)
										+ Get_TLY(HeroId)) + 1)
										* 16 - Get_TLY(HeroId));
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else if (Get_Vy(HeroId) > 0) {
			// Falling. Tile types are tested in priority order: 5 and 6 at the position, then 7
			// and 8 at the top edge, then the same 12 px higher. After that come 9–12 at 5 px
			// above the top edge and 13/14 at 28 px above it, and only then normal landing.
			if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)) == 5) {
				puo = true;
				// Type 5 puts y on the tile's diagonal: rowTop + (16 − x%16). With the row
				// starting at 32 and x%16 = 4, y becomes 44. Type 6 uses rowTop + x%16, the
				// opposite slope.
				Set_Position(HeroId, Get_PosX(HeroId), Get_PosY(HeroId)/ 16 * 16 + (16 - Get_PosX(HeroId) % 16));
				if (Get_RecentAction(HeroId) != 31) {
					Set_FaceLeft(HeroId, true);
					ChangeAction(HeroId, 31, 0);
				}
			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
					Get_PosY(HeroId)) == 6) {
				puo = true;
				Set_Position(HeroId, Get_PosX(HeroId), Get_PosY(HeroId)/ 16 * 16 + Get_PosX(HeroId) % 16);
				if (Get_RecentAction(HeroId) != 31) {
					Set_FaceLeft(HeroId, false);
					ChangeAction(HeroId, 31, 0);
				}
			}

			else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ Get_TLY(HeroId)) == 7) {
				if (Get_RecentAction(HeroId) != 20) {
					// Same diagonal snap applied to the top edge instead of the feet, then TLY is
					// subtracted so that PosY is set rather than the edge.
					Set_Position(HeroId, Get_PosX(HeroId),
							(Get_PosY(HeroId) + Get_TLY(HeroId)) / 16
									* 16 + (16 - Get_PosX(HeroId)
									% 16)
									- Get_TLY(HeroId));
					Set_FaceLeft(HeroId, true);
					ChangeAction(HeroId, 20, 0);
				}
			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ Get_TLY(HeroId)) == 8) {
				if (Get_RecentAction(HeroId) != 20) {
					Set_Position(HeroId, Get_PosX(HeroId),
							(Get_PosY(HeroId) + Get_TLY(HeroId)) / 16
									* 16 + (Get_PosX(HeroId) % 16)
									- Get_TLY(HeroId));
					Set_FaceLeft(HeroId, false);
					ChangeAction(HeroId, 20, 0);
				}
			}

			else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ Get_TLY(HeroId) - 12) == 7) {
				if (Get_RecentAction(HeroId) != 20) {
					Set_Position(HeroId, Get_PosX(HeroId),
							(Get_PosY(HeroId) + Get_TLY(HeroId) - 12)
									/ 16
									* 16
									+ (16 - Get_PosX(HeroId) % 16)
									- Get_TLY(HeroId));
					Set_FaceLeft(HeroId, true);
					ChangeAction(HeroId, 20, 0);
				}
			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ Get_TLY(HeroId) - 12) == 8) {
				if (Get_RecentAction(HeroId) != 20) {
					Set_Position(HeroId, Get_PosX(HeroId),
							(Get_PosY(HeroId) + Get_TLY(HeroId) - 12)
									/ 16
									* 16 + Get_PosX(HeroId) % 16
									- Get_TLY(HeroId));
					Set_FaceLeft(HeroId, false);
					ChangeAction(HeroId, 20, 0);
				}
			}

			else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ Get_TLY(HeroId) - 5) != 10
					&& Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
							+ Get_TLY(HeroId) - 5) != 9) {
				// Reached only when the tile 5 px above the top edge is neither 9 nor 10; those
				// turn action 20 into 4. Types 11 and 12 turn action 20 into action 2 frame 1
				// instead.
				if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
						+ Get_TLY(HeroId) - 5) != 11
						&& Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
								+ Get_TLY(HeroId) - 5) != 12) {
					// Types 13 and 14 at 28 px above the top edge hold the hero. y becomes
					// ((top−28)/16*16) − TLY + 28, and the hero enters action 9 once.
					if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
							+ Get_TLY(HeroId) - 28) != 13
							&& Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
									+ Get_TLY(HeroId) - 28) != 14) {

						// Ordinary landing clears puo. The landing test depends on the horizontal
						// direction, and the corner on the side moving away from also counts
						// (leftBottom when moving right).
						puo = false;
						if (Get_Vx(HeroId) > 0) {
							if (!rightCenter(this, HeroId) && (leftBottom(this, HeroId) || rightBottom(this, HeroId))
									|| (leftBottom(this, HeroId) || rightBottom(this, HeroId)) && bottomCenter(this, HeroId)
									|| leftBottom(this, HeroId)) {
								// Feet snap to the top of the row that contains them (row*16). The
								// landing action follows the previous one: 19 becomes 32, 31
								// becomes 21, and anything else becomes 4.
								Set_Position(HeroId, Get_PosX(HeroId), Map.GetMapRowFPY(Get_PosY(HeroId)) * 16);
								if (Get_RecentAction(HeroId) == 19) {
									ChangeAction(HeroId, 32, 0);
								} else if (Get_RecentAction(HeroId) == 31) {
									ChangeAction(HeroId, 21, 0);
								} else {
									ChangeAction(HeroId, 4, 0);
								}
								// After snapping, a type-5 or type-6 slope 3 px above the feet
								// means the hero landed on a ramp. It is moved onto the diagonal
								// and puo is set, as in the direct slope case above.
								if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId) - 3) == 5) {
									if (Get_RecentAction(HeroId) != 31) {
										Set_FaceLeft(HeroId, true);
										ChangeAction(HeroId, 31, 0);
									}
									puo = true;
									Set_Position(HeroId, Get_PosX(HeroId),
											(Get_PosY(HeroId) - 3) / 16 * 16 + (16 - Get_PosX(HeroId) % 16));
								} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId) - 3) == 6) {
									if (Get_RecentAction(HeroId) != 31) {
										Set_FaceLeft(HeroId, false);
										ChangeAction(HeroId, 31, 0);
									}
									puo = true;
									Set_Position(HeroId, Get_PosX(HeroId),
											(Get_PosY(HeroId) - 3) / 16 * 16 + Get_PosX(HeroId) % 16);
								}
							}
						} else if (Get_Vx(HeroId) < 0) {
							if (!leftCenter(this, HeroId) && (leftBottom(this, HeroId) || rightBottom(this, HeroId))
									|| (leftBottom(this, HeroId) || rightBottom(this, HeroId)) && bottomCenter(this, HeroId)
									|| rightBottom(this, HeroId)) {
								Set_Position(HeroId, Get_PosX(HeroId), Map.GetMapRowFPY(Get_PosY(HeroId)) * 16);
								if (Get_RecentAction(HeroId) == 19) {
									ChangeAction(HeroId, 32, 0);
								} else if (Get_RecentAction(HeroId) == 31) {
									ChangeAction(HeroId, 21, 0);
								} else {
									ChangeAction(HeroId, 4, 0);
								}
								if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId) - 3) == 5) {
									if (Get_RecentAction(HeroId) != 31) {
										Set_FaceLeft(HeroId, true);
										ChangeAction(HeroId, 31, 0);
									}
									puo = true;
									Set_Position(HeroId, Get_PosX(HeroId),
											(Get_PosY(HeroId) - 3) / 16 * 16 + (16 - Get_PosX(HeroId) % 16));
								} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId) - 3) == 6) {
									if (Get_RecentAction(HeroId) != 31) {
										Set_FaceLeft(HeroId, false);
										ChangeAction(HeroId, 31, 0);
									}
									puo = true;
									Set_Position(HeroId, Get_PosX(HeroId),
											(Get_PosY(HeroId) - 3) / 16 * 16 + Get_PosX(HeroId) % 16);
								}
							}
						} else {
							if (!leftCenter(this, HeroId) && leftBottom(this, HeroId)
									|| !rightCenter(this, HeroId) && rightBottom(this, HeroId)
									|| bottomCenter(this, HeroId) && (leftBottom(this, HeroId) || rightBottom(this, HeroId))) {
								Set_Position(HeroId, Get_PosX(HeroId), Map.GetMapRowFPY(Get_PosY(HeroId)) * 16);
								// Standing still, action 38 is not replaced by the landing action.
								if (Get_RecentAction(HeroId) != 38) {
									ChangeAction(HeroId, 4, 0);
								}
								if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId) - 3) == 5) {
									if (Get_RecentAction(HeroId) != 31) {
										Set_FaceLeft(HeroId, true);
										ChangeAction(HeroId, 31, 0);
									}
									puo = true;
									Set_Position(HeroId, Get_PosX(HeroId),
											(Get_PosY(HeroId) - 3) / 16 * 16 + (16 - Get_PosX(HeroId) % 16));
								} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId) - 3) == 6) {
									if (Get_RecentAction(HeroId) != 31) {
										Set_FaceLeft(HeroId, false);
										ChangeAction(HeroId, 31, 0);
									}
									puo = true;
									Set_Position(HeroId, Get_PosX(HeroId),
											(Get_PosY(HeroId) - 3) / 16 * 16 + Get_PosX(HeroId) % 16);
								}
							}
							// Leaving the type-4 tile while in action 29 switches to action 3.
							if (!OnShengsuo && Get_RecentAction(HeroId) == 29) {
								ChangeAction(HeroId, 3, 0);
							}
						}
					} else if (Get_RecentAction(HeroId) != 9) {
						Set_Position(HeroId, Get_PosX(HeroId),
								(Get_PosY(HeroId) + Get_TLY(HeroId) - 28) / 16 * 16
										- Get_TLY(HeroId) + 28);
						ChangeAction(HeroId, 9, 0);
					}
				} else if (Get_RecentAction(HeroId) == 20) {
					ChangeAction(HeroId, 2, 1);
				}
			} else if (Get_RecentAction(HeroId) == 20) {
				ChangeAction(HeroId, 4, 0);
			}
		} else {
			// Vy is 0. While on or near a slope, y follows it at half rate: x%16/2 binds as
			// (x%16)/2. For type 5 found 3 px above with x%16 = 6, y becomes rowTop − 3 + 16 =
			// rowTop + 13.
			if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					- 3) == 5) {
				puo = true;
				Set_Position(HeroId, Get_PosX(HeroId), (Get_PosY(HeroId)
						- 3)/ 16
						* 16 - Get_PosX(HeroId) % 16/ 2 + 16);
			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ 3) == 5) {
				puo = true;
				Set_Position(HeroId, Get_PosX(HeroId), (Get_PosY(HeroId)
						+ 3) / 16
						* 16 - Get_PosX(HeroId) % 16/ 2 - 8 + 16);
			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ 3) == 6) {
				puo = true;
				Set_Position(HeroId, Get_PosX(HeroId), (Get_PosY(HeroId)
						+ 3) / 16
						* 16 + Get_PosX(HeroId) % 16/ 2 - 16 + 16);
			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					- 3) == 6) {
				puo = true;
				Set_Position(HeroId, Get_PosX(HeroId), (Get_PosY(HeroId)
						- 3) / 16
						* 16 + Get_PosX(HeroId) % 16/ 2 - 8 + 16);

			} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId), Get_PosY(HeroId)
					+ Get_TLY(HeroId) - 28) == 14) {
				// Standing where a type-14 tile lies 28 px above the top edge turns action 9 into
				// action 2 frame 1.
				if (Get_RecentAction(HeroId) == 9) {
					ChangeAction(HeroId, 2, 1);
				}
			} else {
				// Just stepped off a slope. The column behind (x − Vx) shows which ramp was left,
				// and y is snapped to the matching row boundary so the hero doesn't hang mid-air.
				// puo is then cleared.
				if (puo) {
					if (Get_Vx(HeroId) < 0) {
						if (Map.GetTileTypeFromMap(Get_PosX(HeroId)
								- Get_Vx(HeroId), Get_PosY(HeroId)
								- 3) == 5) {
							Set_Position(HeroId, Get_PosX(HeroId),
									(Map.GetMapRowFPY(Get_PosY(HeroId)
											- 3) + 1)
											* 16);
						} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId)
								- Get_Vx(HeroId), Get_PosY(HeroId) + 3) == 6) {
							Set_Position(HeroId, Get_PosX(HeroId),
									Map.GetMapRowFPY(Get_PosY(HeroId)
											+ 3) * 16);
						}
					} else {
						if (Map.GetTileTypeFromMap(Get_PosX(HeroId)
								- Get_Vx(HeroId), Get_PosY(HeroId)
								+ 3) == 5) {
							Set_Position(HeroId, Get_PosX(HeroId),
									Map.GetMapRowFPY(Get_PosY(HeroId)
											+ 3) * 16);
						} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId)
								- Get_Vx(HeroId), Get_PosY(HeroId)
								- 3) == 6) {
							Set_Position(HeroId, Get_PosX(HeroId),
									(Map.GetMapRowFPY(Get_PosY(HeroId)
											- 3) + 1)
											* 16);
						}
					}
					puo = false;

				} else {
					// The hero starts falling only with no support under the bottom centre or
					// either bottom corner, with Npcs.xiangZiIndex at −1, and outside the listed
					// actions that manage their own vertical motion.
					if (!bottomCenter(this, HeroId)
							&& (!leftBottom(this, HeroId) || leftDown(this,
									HeroId))
							&& (!rightBottom(this, HeroId) || rightDown(this,
									HeroId))
							&& Get_RecentAction(HeroId) != 5
							&& Npcs.xiangZiIndex == -1
							&& Get_RecentAction(HeroId) != 24
							&& Get_RecentAction(HeroId) != 36
							&& Get_RecentAction(HeroId) != 37
							&& Get_RecentAction(HeroId) != 38
							&& Get_RecentAction(HeroId) != 25
							&& Get_RecentAction(HeroId) != 23
							&& Get_RecentAction(HeroId) != 6
							&& Get_RecentAction(HeroId) != 9
							&& Get_RecentAction(HeroId) != 28) {
						// 落下
						ChangeAction(HeroId, 3, 0);
					}
				}
			}
			// Standing still on a slope puts the hero in action 31, facing left on type 5 and
			// right on type 6.
			if (puo && Get_Vx(HeroId) == 0
					&& Get_RecentAction(HeroId) != 31) {
				ChangeAction(HeroId, 31, 0);
				if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
						Get_PosY(HeroId)) == 5) {
					Set_FaceLeft(HeroId, true);
				} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
						Get_PosY(HeroId)) == 6) {
					Set_FaceLeft(HeroId, false);
				}
			}
		}
		// Horizontal push-back runs only off slopes, because slopes move the feet into tiles on
		// purpose.
		if (!puo) {
			if (Get_Vx(HeroId) < 0) {
				if (leftTop(this, HeroId) || leftDown(this, HeroId)
						|| leftCenter(this, HeroId)) {
					// x is set so the left edge lands at column*16+15 of the blocking column. A
					// left edge at 37 (column 2) moves to 47.
					Set_Position(
							HeroId,
							Map.GetMapColFPX(Get_PosX(HeroId)
									+ Get_TLX(HeroId))
									* 16 + 15
									- Get_TLX(HeroId), Get_PosY(HeroId));
				}
			} else if (Get_Vx(HeroId) > 0) {
				if (rightTop(this, HeroId) || rightDown(this, HeroId)
						|| rightCenter(this, HeroId)) {
					// x is set so the right edge lands on the first pixel of its column
					// (column*16).
					Set_Position(
							HeroId,
							Map.GetMapColFPX(Get_PosX(HeroId)
									+ Get_TLX(HeroId) + Get_BRX(HeroId))
									* 16 - Get_TLX(HeroId)
									- Get_BRX(HeroId), Get_PosY(HeroId));
				}
			}
		}

		// Ledge case from withMapCai. It fires when standing (Vy 0), or in the air while UP is
		// held, and not in actions 5, 30 or 33.
		if (withMapCai() && Get_RecentAction(HeroId) != 5
				&& Get_RecentAction(HeroId) != 30
				&& Get_RecentAction(HeroId) != 33) {
			// 踩着东西
			if (Get_Vy(HeroId) == 0) {
				ChangeAction(HeroId, 30, 0);
			} else if (Scene.theKey == Tools.UP) {
				ChangeAction(HeroId, 30, 0);
			}
		}
		// On a withMapBa match the hero enters action 6 and x snaps into the tile: +10 when facing
		// left, +6 when facing right. y snaps to the row top, so a hero at (37, 50) facing left
		// goes to (42, 48).
		if (withMapBa()
				&& Get_RecentAction(HeroId) != 6
				&& Get_RecentAction(HeroId) != 23
				&& Get_RecentAction(HeroId) != 24) {
			ChangeAction(HeroId, 6, 0);
			if (Get_FaceLeft(HeroId)) {
				Set_Position(HeroId, (Get_PosX(HeroId) / 16) * 16 + 10,
						(Get_PosY(HeroId) / 16) * 16);
			} else {
				Set_Position(HeroId, (Get_PosX(HeroId) / 16) * 16 + 6,
						(Get_PosY(HeroId) / 16) * 16);
			}
		}
		if (withMapPa() && Get_RecentAction(HeroId) != 7) {
			ChangeAction(HeroId, 7, 0);
		}
		// withMapDown applies only while in action 3, which becomes 33. Action 33 is left again
		// when the wall on the facing side no longer touches the side centre.
		if (withMapDown()
				&& Get_RecentAction(HeroId) == 3) {
			ChangeAction(HeroId, 33, 0);
		}
		if (Get_RecentAction(HeroId) == 33) {
			if (Get_FaceLeft(HeroId)) {
				if (!leftCenter(this, HeroId))
					ChangeAction(HeroId, 3, 0);
			} else {
				if (!rightCenter(this, HeroId))
					ChangeAction(HeroId, 3, 0);
			}
		} else if (Get_RecentFrame(HeroId) == 120) {
			// These frame triggers form one else-if chain with the action-33 check, so they are
			// skipped while in action 33. Frame 107 adds 10 life, which playerControl later caps
			// at lifeMax.
			Scene.GameState = 13;
		} else if (Get_RecentFrame(HeroId) == 107) {
			life += 10;
		} else if (Get_RecentAction(HeroId) == 5
				&& Get_RecentFrame(HeroId) == 11 && Get_Vy(HeroId) == -10) {
			// At frame 11 of action 5 with Vy exactly −10, the hero turns to face away from
			// whichever side wall it touches.
			if (leftCenter(this, HeroId)) {
				Set_FaceLeft(HeroId, false);
			} else if (rightCenter(this, HeroId)) {
				Set_FaceLeft(HeroId, true);
			}
		}
		if (Get_RecentFrame(HeroId) == 78) {
			if (Get_FaceLeft(HeroId)) {
				System.out.println("=170"); 
				// Frame 78 shifts the hero 170 px in its facing direction; nothing here checks
				// walls at the destination.
				Set_Position(HeroId, Get_PosX(HeroId) - 170, Get_PosY(HeroId));
			} else {
				System.out.println("170");
				Set_Position(HeroId, Get_PosX(HeroId) + 170, Get_PosY(HeroId));
			}
		} else if (Get_RecentFrame(HeroId) == 90) {
			Scene.GameState = 7;
		}
		// Tiles 5 px above the position. Type 40 with the hero facing right, or 41 facing left, in
		// action 11 and FIRE pressed, switches to action 16. Type 24 while Vy is 0 switches to
		// action 2.
		if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
				Get_PosY(HeroId) - 5) == 40) {
			if (Get_RecentAction(HeroId) == 11 && !Get_FaceLeft(HeroId)) {
				if (Scene.theKey == Tools.FIRE)
					ChangeAction(HeroId, 16, 0);
			}
		} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
				Get_PosY(HeroId) - 5) == 41) {
			if (Get_RecentAction(HeroId) == 11 && Get_FaceLeft(HeroId)) {
				if (Scene.theKey == Tools.FIRE)
					ChangeAction(HeroId, 16, 0);
			}
		} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
				Get_PosY(HeroId) - 5) == 24) {
			if (Get_Vy(HeroId) == 0 && Get_RecentAction(HeroId) != 2) {
				ChangeAction(HeroId, 2, 0);
			}
		} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
				Get_PosY(HeroId) - 5) >= 45) {
			for (int i = 0; i < Scene.shiTou.Get_SpriteCount(); i++) {
				// Any type 45 or higher here selects shiTou sprites with Var1 = type − 40. Tile 47
				// targets Var1 7. This also covers 45/46, which the earlier 40 px check maps with
				// offset 42.
				if (Scene.shiTou
								.Get_Var1(i) == Map.GetTileTypeFromMap(
										Get_PosX(HeroId), Get_PosY(HeroId) - 5)
								- 40
								&& Scene.shiTou.Get_RecentAction(i) != 25) {
					Scene.shiTou.ChangeAction(i, 25, 0);
				}
			}
		} else if (Map.GetTileTypeFromMap(Get_PosX(HeroId),
				Get_PosY(HeroId) - 15) == Const.DEAD
				&& Get_RecentAction(HeroId) != 10) {
			// The Const.DEAD tile 15 px above the position is reached only when none of the
			// branches above matched.
			ChangeAction(HeroId, 10, 0);
		}
		// 按键监听
		if (Get_RecentAction(HeroId) == 0 
				|| Get_RecentAction(HeroId) == 14) {
			// Scene.theKey holds a single key, so one direction per frame is handled. Input is
			// read only in actions 0, 14, 31 and 28, so other actions ignore the keys.
			if (Scene.theKey == Tools.RIGHT) {
				Set_FaceLeft(HeroId, false);
				ChangeAction(HeroId, 1, 0);
			} else if (Scene.theKey == Tools.LEFT) {
				Set_FaceLeft(HeroId, true);
				ChangeAction(HeroId, 1, 0);
			} else if (Scene.theKey == Tools.UP) {
				ChangeAction(HeroId, 2, 0);
			}
		} else if (Get_RecentAction(HeroId) == 31) {
			// On a slope (31), UP starts action 2 at frame 1 instead of frame 0.
			if (Scene.theKey == Tools.RIGHT) {
				Set_FaceLeft(HeroId, false);
				ChangeAction(HeroId, 1, 0);
			} else if (Scene.theKey == Tools.LEFT) {
				Set_FaceLeft(HeroId, true);
				ChangeAction(HeroId, 1, 0);
			} else if (Scene.theKey == Tools.UP) {
				ChangeAction(HeroId, 2, 1);
			}
		} else if (Get_RecentAction(HeroId) == 28) {
			// On the type-4 tile (28), DOWN gives action 29 and UP gives action 8. These are the
			// two actions exempt from the centre snap at the top of the method.
			if (Scene.theKey == Tools.DOWN) {
				ChangeAction(HeroId, 29, 0);
			} else if (Scene.theKey == Tools.UP) {
				ChangeAction(HeroId, 8, 0);
			}
		}
	}

	// 左上角
	private boolean leftTop(SpriteController s, int index) {
		// Box edges as used throughout: left = PosX+TLX, right = left+BRX, top = PosY+TLY, bottom
		// = top+BRY. Each probe tests one such point with withMap.
		return withMap(s.Get_PosX(index) + s.Get_TLX(index), s.Get_PosY(index)
				+ s.Get_TLY(index));
	}

	public boolean leftBottom(SpriteController s, int index) {
		return withMap(s.Get_PosX(index) + s.Get_TLX(index), s.Get_PosY(index)
				+ s.Get_TLY(index) + s.Get_BRY(index));
	}

	/**
	 * One pixel above the bottom-left corner. Paired with leftBottom, it tells a box resting on a
	 * surface (bottom solid, this clear) from one sunk into it.
	 */
	private boolean leftDown(SpriteController s, int index) {
		return withMap(s.Get_PosX(index) + s.Get_TLX(index), s.Get_PosY(index)
				+ s.Get_TLY(index) + s.Get_BRY(index) - 1);
	}

	private boolean rightTop(SpriteController s, int index) {
		return withMap(s.Get_PosX(index) + s.Get_TLX(index) + s.Get_BRX(index),
				s.Get_PosY(index) + s.Get_TLY(index));
	}

	public boolean rightBottom(SpriteController s, int index) {
		return withMap(s.Get_PosX(index) + s.Get_TLX(index) + s.Get_BRX(index),
				s.Get_PosY(index) + s.Get_TLY(index) + s.Get_BRY(index));
	}

	private boolean rightDown(SpriteController s, int index) {
		return withMap(s.Get_PosX(index) + s.Get_TLX(index) + s.Get_BRX(index),
				s.Get_PosY(index) + s.Get_TLY(index) + s.Get_BRY(index) - 1);
	}

	private boolean leftCenter(SpriteController s, int index) {
		// True if either point on the left edge is solid, one at 1/3 and one at 2/3 of the height,
		// using integer division. With BRY = 40 these are 13 and 26 px below the top.
		if (!withMap(s.Get_PosX(index) + s.Get_TLX(index),
				s.Get_PosY(index) + s.Get_TLY(index) + s.Get_BRY(index) * 2 / 3)
				&& !withMap(
						s.Get_PosX(index) + s.Get_TLX(index),
						s.Get_PosY(index) + s.Get_TLY(index)
								+ s.Get_BRY(index) / 3))
			return false;
		else
			return true;

	}

	private boolean rightCenter(SpriteController s, int index) {
		if (!withMap(
				s.Get_PosX(index) + s.Get_TLX(index) + s.Get_BRX(index),
				s.Get_PosY(index) + s.Get_TLY(index) + s.Get_BRY(index) * 2 / 3)
				&& !withMap(s.Get_PosX(index) + s.Get_TLX(index)
						+ s.Get_BRX(index), s.Get_PosY(index)
						+ s.Get_TLY(index) + s.Get_BRY(index) / 3))
			return false;
		else
			return true;
	}

	private boolean topCenter(SpriteController s, int index) {
		// Head probe at 1/3 and 2/3 of the width along the top edge, so a head narrower than a
		// tile can still be caught.
		if (!withMap(
				s.Get_PosX(index) + s.Get_TLX(index) + s.Get_BRX(index) / 3,
				s.Get_PosY(index) + s.Get_TLY(index))
				&& !withMap(
						s.Get_PosX(index) + s.Get_TLX(index)
								+ s.Get_BRX(index) * 2 / 3,
						s.Get_PosY(index) + s.Get_TLY(index)))
			return false;
		else
			return true;
	}

	private boolean bottomCenter(SpriteController s, int index) {
		// Single point at the middle of the bottom edge (BRX/2).
		return withMap(
				s.Get_PosX(index) + s.Get_TLX(index) + s.Get_BRX(index) / 2,
				s.Get_PosY(index) + s.Get_TLY(index) + s.Get_BRY(index));
	}

	private boolean withMap(int x, int y) {
		// Uses the hero's Vy even when s is another sprite. While rising only NOTEMPTY blocks;
		// otherwise CLOUD also counts as solid, so clouds can be stood on but jumped through.
		if (Get_Vy(HeroId) < 0) {
			if (Map.GetTileTypeFromMap(x, y) == Const.NOTEMPTY) {
				return true;
			}
			return false;
		}
		if (Map.GetTileTypeFromMap(x, y) == Const.CLOUD
				|| Map.GetTileTypeFromMap(x, y) == Const.NOTEMPTY) {
			return true;
		}
		return false;
	}

	private boolean withMapPa() {
		// Returns false when probing 47 px above would go above y = 0. The match needs Vy 0 and
		// horizontal motion: solid 32 px above the position on the leading edge and not solid at
		// 47 px.
		if (Get_PosY(HeroId) - 47 < 0)
			return false;
		if (Get_Vx(HeroId) > 0) {
			if (Get_Vy(HeroId) == 0) {
				if ((Map.GetTileTypeFromMap(
						Get_PosX(HeroId) + Get_TLX(HeroId) + Get_BRX(HeroId),
						Get_PosY(HeroId) - 47) != Const.NOTEMPTY)
						&& (Map.GetTileTypeFromMap(
								Get_PosX(HeroId) + Get_TLX(HeroId)
										+ Get_BRX(HeroId),
								Get_PosY(HeroId) - 32) == Const.NOTEMPTY)) {
					return true;
				}
			}
			return false;
		} else if (Get_Vx(HeroId) < 0) {
			if (Get_Vy(HeroId) == 0) {
				if ((Map.GetTileTypeFromMap(Get_PosX(HeroId) + Get_TLX(HeroId),
						Get_PosY(HeroId) - 47) != Const.NOTEMPTY)
						&& (Map.GetTileTypeFromMap(Get_PosX(HeroId)
								+ Get_TLX(HeroId), Get_PosY(HeroId) - 32) == Const.NOTEMPTY)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private boolean withMapBa() {
		// Chooses the edge by facing rather than velocity and ignores Vy. It matches when the tile
		// 80 px above is solid and the one at 95 px is not.
		if (Get_PosY(HeroId) - 95 < 0)
			return false;
		if (!Get_FaceLeft(HeroId)) {
			if ((Map.GetTileTypeFromMap(
					Get_PosX(HeroId) + Get_TLX(HeroId) + Get_BRX(HeroId),
					Get_PosY(HeroId) - 95) != Const.NOTEMPTY)
					&& (Map.GetTileTypeFromMap(
							Get_PosX(HeroId) + Get_TLX(HeroId)
									+ Get_BRX(HeroId), Get_PosY(HeroId) - 80) == Const.NOTEMPTY)) {
				return true;
			}
		} else if ((Map.GetTileTypeFromMap(Get_PosX(HeroId) + Get_TLX(HeroId),
				Get_PosY(HeroId) - 95) != Const.NOTEMPTY)
				&& (Map.GetTileTypeFromMap(Get_PosX(HeroId) + Get_TLX(HeroId),
						Get_PosY(HeroId) - 80) == Const.NOTEMPTY)) {
			return true;
		}
		return false;
	}

	private boolean withMapCai() {
		// The guard uses 110 though the probe is 80 px above. A match needs a solid tile there on
		// the leading edge plus contact at that side's centre and bottom corner.
		if (Get_PosY(HeroId) - 110 < 0)
			return false;
		if (Get_Vx(HeroId) > 0) {
			if (Map.GetTileTypeFromMap(
					Get_PosX(HeroId) + Get_TLX(HeroId) + Get_BRX(HeroId),
					Get_PosY(HeroId) - 80) == Const.NOTEMPTY
					&& rightCenter(this, HeroId) && rightBottom(this, HeroId)) {
				return true;
			}
			return false;
		} else if (Get_Vx(HeroId) < 0) {
			if (Map.GetTileTypeFromMap(Get_PosX(HeroId) + Get_TLX(HeroId),
					Get_PosY(HeroId) - 80) == Const.NOTEMPTY && leftCenter(this, HeroId)
					&& leftBottom(this, HeroId)) {
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean withMapDown() {
		// The leading side must be blocked at top, centre and bottom, with no support under the
		// bottom centre or the trailing bottom corner, and solid 100 px above the leading edge.
		// There is no guard for y below 100.
		if (Get_Vx(HeroId) > 0) {
			if (rightCenter(this, HeroId) && rightBottom(this, HeroId)
					&& rightTop(this, HeroId)
					&& !bottomCenter(this, HeroId)
					&& !leftBottom(this, HeroId)
					&& Map.GetTileTypeFromMap(
							Get_PosX(HeroId) + Get_TLX(HeroId) + Get_BRX(HeroId),
							Get_PosY(HeroId) - 100) == Const.NOTEMPTY) {
				return true;
			}
			return false;
		} else if (Get_Vx(HeroId) < 0) {
			if (leftTop(this, HeroId) && leftCenter(this, HeroId)
					&& leftBottom(this, HeroId)
					&& !bottomCenter(this, HeroId)
					&& !rightBottom(this, HeroId)
					&& Map.GetTileTypeFromMap(Get_PosX(HeroId) + Get_TLX(HeroId),
							Get_PosY(HeroId) - 100) == Const.NOTEMPTY) {
				return true;
			}
			return false;
		}
		return false;
	}

}
