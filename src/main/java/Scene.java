/*
 * Runs a MIDP game screen: a canvas that drives the game loop, paints whichever view the current
 * game state selects, routes key presses, loads and tears down levels, and saves progress in a
 * record store. The constructor reads the saved record and the splash images. start() spawns
 * run(), which repaints at a fixed pace; paint() and keyPressed() switch on GameState, and the SMS
 * overlay flag takes precedence over both. When the logo finishes, loadThread() runs load() on a
 * second thread while the loading flag makes paint() draw only the progress bar. load() frees the
 * previous level through cleanLevel(), then either builds the Menu (state 3) or loads animation
 * data, runs Init() and Begin() to build the map and split its sprites into typed lists, and
 * enters play (state 2). Many fields are public static so that other classes can read and change
 * the shared game state.
 */
import com.syribex.engine.act.Animation;
import com.syribex.engine.act.Map;
import com.syribex.engine.act.ResourceHandle;
import com.syribex.engine.act.SpriteController;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Scene extends Canvas implements Runnable {

	/**
	 * loadImg0 and loadImg2 are the two splash images shown in sequence by paintLogo01; loading1,
	 * loading2 and loading3 are drawn by drawLoad as the bar's left cap, its moving marker and its
	 * repeated fill.
	 */
	private Image loadImg0, loadImg2, loading1, loading2, loading3;

	/**
	 * Drawn by paintBlack as two half-width frames that alternate every four ticks of Action.
	 */
	private static Image back;

	public static byte menuStart = 0;

	/**
	 * The run() loop keeps going while this is true; stop() clears it, and the loop then ends
	 * after its current pass.
	 */
	public static boolean GameRunning;
	/**
	 * While true, UpdateGameGraphic does not scroll the map. paintQiePing flips it at each door
	 * transition, and it is stored as byte 6 of the save record.
	 */
	public static boolean inRoom;

	public static boolean xuanGuan = false;
	
	public static boolean ziDong = false;

	/**
	 * Shared tick counter: paintBlack uses it to pick a blink frame, and drawLoad uses it as the
	 * progress bar's length. loadThread sets it back to 0 so each loading bar starts from the
	 * left.
	 */
	public static int Action = 0;
	public static int ZhenDongAction = 0;
	public static int deadAction = 0;

	/**
	 * Parallel to the npc list: entry i holds the hit points of npc sprite i. Begin resizes it to
	 * NpcCount for every level, so any index taken from npc fits.
	 */
	public static byte[] npcHp;// 保存该场景npc血量

	/**
	 * pause01 is the fully open pause panel. pause02 to pause07 are the frames paintPause shows
	 * while the panel opens and closes, pause08 is drawn over the panel when sound is off, and
	 * pause09 is a three-row strip animated by paintYu as the selection marker.
	 */
	public static Image pause01;
	private Image pause02, pause03, pause04, pause05, pause06, pause07, pause08,
			pause09;
	public static int pauseziCount;
	private Image tou01, tou02, tou03;
	private Image from;
	private Image back1, back2, back3, back4;

	/**
	 * Indexed by GameLevel - 1 and used as a world-X boundary. mapMove1 stops scrolling at it, and
	 * paintQiePing moves the map there when entering a room. For example, GameLevel 2 gives 2538.
	 */
	public static int guanKa[] = { 2560, 2538, 2550, 2560
			, 2560, 2560, 2560, 2560, 2550, 2560, 2560, 2560, 2560, 2560,
			2550, 2560, 2560, 2560 };

	/**
	 * Reused by getNPCString, which clears it on each call, so no new buffer is allocated per
	 * resource name.
	 */
	private static StringBuffer strBuf = new StringBuffer();
	public static int shouX, shouY;

	/**
	 * run() stamps this before each repaint and measures the frame's duration into Runtime. During
	 * play the thread sleeps the rest of TIMESLEEP: a 20 ms frame sleeps 35 ms, and a frame over
	 * 55 ms does not sleep at all.
	 */
	private static long LastCycleTime; // 绘图开始时间
	private static long Runtime; // 绘图用了多少时间
	private static long TIMESLEEP = 55;
	private static int FPS;

	/**
	 * Selects what paint() draws and where keys go. The values handled here are -1 logo, 2 play, 3
	 * menu, 4 save then play, 5 loading bar, 6 help, 7 death dialogue, 9 soft-key return, 12
	 * pause, 13 door wipe, 15 ending image and 17 about.
	 */
	public static int GameState;

	public static int SelectItem;
	public static int GameKeyCode;
	public static int Timer;
	private static Thread GameThread;

	private static Map MyMap;

	private Help help;
	private About about;

	private static Menu MyMenu;

	public static boolean loading = false; // 屏显标志
	public static boolean faceLeft = false;

	public static boolean gameStarted = false; // 游戏(非菜单窗口)是否已开始

	public static boolean firstLoad = true;

	public static boolean isEnd = false;
	public static boolean isOver = false;

	/**
	 * theKey holds the last game key: a press code while held, and the matching release code
	 * (LEFT1, RIGHT1 and so on) after keyReleased.
	 */
	public static int theKey_U_D, theKey_L_R, theKey; // 记录上一次按下的键

	// 地图
	public static int heroX, heroY, // 记录主角的x,y坐标，用于恢复曾经保存点
	mapX, mapY; // 记录地图的x,y坐标，用于恢复曾经保存点

	/**
	 * Raw sprite list filled by Map.LoadLevelSprite from the level's sprite file. Begin reads it
	 * once and copies each sprite into exactly one of the typed lists below.
	 */
	public static Npcs npcs; // 储存一个lvl 里所有精灵
	/**
	 * Each count is filled by Begin's first pass and gives the exact capacity of the matching
	 * list, so the second pass fits into it.
	 */
	private byte NpcCount = 0;

	public static Npcs jinMenDian;
	private byte jinMenDianCount = 0;

	public static Npcs anNiu;
	private byte anNiuCount = 0;

	public static Npcs men;
	private byte menCount = 0;

	public static Npcs shiTou;
	private byte shiTouCount = 0;

	public static Npcs npc; // 可以被攻击的NPC
	/**
	 * FrontController and BackController receive the level sprite file's effect sprites during
	 * Init. Only BackController is animated and drawn in the shown paths.
	 */
	private static SpriteController FrontController; // 前层 管理一个OBL特效
	private static SpriteController BackController; // 背景层 管理一个OBL特效
	private byte BackNpcCount = 0;
	private static SpriteController BackNpc;// 只用于管理NPC或按钮，从做好的地图结构里面得到NPC的位置类型
	/**
	 * LinShiAnNiu and LinShiNpc are created empty by Begin with fixed capacities of 5 and 15, so
	 * other classes can place sprites into them during play.
	 */
	public static SpriteController LinShiAnNiu;// 用于暂时放下炸药引爆的按钮
	public static SpriteController LinShiNpc;// 用于暂时放下被打死的NPC
	public static MPlayer hero;
	/**
	 * pauseState is the highlighted pause row (0 to 3), pauseStart is 0 while the panel opens and
	 * 1 while it closes, and pauseAction counts animation frames from 0 up to 19.
	 */
	public static byte toolsState = 0;
	private byte pauseState = 0;
	public static byte pauseStart = 0;
	private byte pauseAction = 0;

	public static byte levelState = 0;

	public static int fontW, fontH;

	public static int logoCnt; // 显示LOGO的时间

	public static byte playerState = 0;
	public static byte playerStateStart = 0;

	/**
	 * Dialogue scripts indexed by juQingState, with index 8 used for the death prompt. The first
	 * character, '0' or '1', decides whether the left (hero) or right portrait speaks first.
	 * Inside the text, '|' starts a new page, '&' starts a new page and hands the turn to the
	 * other speaker, and '@' ends the script; showRollString interprets these marks.
	 */
	private String[] duiHua1 = {
			"0\u4e3b\u516c\u554a!\u770b\u7740\u8fd9\u4e00\u5207\u554a!\u6211\u8981\u7528\u4ed6\u4eec\u7684\u8840\u507f\u8fd8\u4f60\u5bf9\u6211\u6240\u505a\u7684\u4e00\u5207......|\u8d62..\u653f..\u8fd8\u6211\u547d\u6765!&\u4ec0\u4e48\u4eba\u5728\u5927\u547c\u5c0f\u53eb\u7684,\u6253\u6270\u6211\u7761\u89c9.|\u8d62\u653f\u53c8\u7ed9\u6211\u9001\u6d3b\u4eba\u4e86\u5417,\u771f\u662f\u542c\u8bdd\u7684\u7687\u5e1d!|\u4e0d\u4ec5\u4e3a\u6211\u4fee\u4e86\u4e00\u5ea7\u5730\u4e0b\u57ce,\u8fd8\u7528\u6d3b\u4eba\u4f9b\u5949\u6211!|\u54c8\u54c8...&\u5373\u7136\u6211\u73b0\u5728\u4eba\u4e0d\u4eba\u9b3c\u4e0d\u9b3c\u7684,\u4e5f\u6d3b\u4e0d\u957f\u4e86.|\u90a3\u6211\u5c31\u627e\u51fa\u4f60\u7684\u8001\u7a9d\u706d\u4e86\u4f60,\u518d\u627e\u8d62\u653f\u7b97\u8d26.&\u597d\u5927\u53e3\u6c14,\u80fd\u6d3b\u7740\u79bb\u5f00\u8fd9\u91cc\u518d\u8bf4\u5427!@",
			"1\u597d\u7f8e\u5473,\u5f88\u4e45\u6ca1\u5c1d\u5230\u65b0\u9c9c\u7684\u8840\u8089\u4e86,\u568e\u545c\u545c~~&\u602a\u7269\uff0c\u4f60\u7684\u6b7b\u671f\u5230\u4e86\u3002\u6740\uff01@",
			"0\u5514....\u5514....\u597d\u50cf\u53d7\u4f24\u4e86...\u54b3..\u54b3,\u575a\u6301\uff01|\u8eab\u4f53\u4f3c\u4e4e\u53d8\u5f3a\u4e86,\u4f24\u53e3\u4e5f\u81ea\u52a8\u6108\u5408\u4e86,\u770b\u6765\u53d8\u6210\u602a\u7269\u4e5f\u662f\u6709\u597d\u5904\u7684\u554a.\u547c\u547c.|\u53ea\u8981\u80fd\u6740\u4f60,\u6211\u53d8\u6210\u771f\u6b63\u7684\u9b54\u9b3c\u4e5f\u4e0d\u540e\u6094!@",
			"0\u539f\u6765\u6210\u4e86\u602a\u7269\u8fd8\u662f\u4f1a\u997f\u554a,\u8981\u627e\u5230\u98df\u7269.&\u7ad9\u4f4f!\u4e0d\u8bba\u4f60\u662f\u4ec0\u4e48\u602a\u7269.\u6253\u8d25\u543e\u571f\u9501\u95e8\u795e\u624d\u53ef\u4ee5\u901a\u8fc7.|\u8fd9\u91cc\u53ea\u8bb8\u5f3a\u8005\u901a\u8fc7,\u5f31\u8005\u6765\u5230\u8fd9\u91cc\u5c31\u662f\u6b7b!&\u8bc6\u76f8\u7684\u5c31\u8ba9\u5f00.\u6321\u6211\u8005\u6b7b!&\u4f60\u80fd\u627e\u5230\u543e\u518d\u8bf4\u5927\u8bdd\u5427!\u543e\u5c4a\u65f6\u4f1a\u4e0e\u4f60\u4e00\u6218.@",
			"0\u997f\u554a,\u8981\u5feb\u4e9b\u627e\u5230\u98df\u7269.|\u8fd9\u4e2a\u623f\u95f4\u662f\u552f\u4e00\u6ca1\u6709\u641c\u7d22\u7684\u4e86,\u90a3\u72d7\u5c41\u5bb6\u4f19\u662f\u4e0d\u662f\u771f\u7684\u5b58\u5728\u554a!&\u751f\u5b58\u6216\u8005\u6b7b\u4ea1,\u8fd9\u662f\u4e2a\u95ee\u9898,\u6765\u8fd9\u91cc\u543e\u7ed9\u4f60\u7b54\u6848.&\u6b63\u997f\u7740\u5462,\u5929\u4e0a\u5c31\u6389\u4e0b\u4e2a\u4f60\u6765.\u6211\u8981\u7ea2\u70e7\u770b\u95e8\u72d7!!!|\u4f11\u8981\u901e\u53e3\u820c\u4e4b\u5229,\u6218\u5427!\u6740!@",
			"0\u8fd9\u91cc\u662f\u4ec0\u4e48\u5730\u65b9\u597d\u9634\u68ee\uff0c\u5929\u90fd\u662f\u7eff\u8272\u7684.|\u5f88\u91cd\u7684\u6740\u6c14....|\u5f97\u5feb\u4e9b\u627e\u5230\u5211\u5929,\u610f\u8bc6\u8d8a\u6765\u8d8a\u6a21\u7cca.@",
			"0\u867d\u7136\u53f7\u79f0\u662f\u795e,\u8089\u5374\u4e00\u70b9\u90fd\u4e0d\u597d\u5403,\u800c\u4e14\u6740\u4ed6\u8fd8\u771f\u4e0d\u5bb9\u6613\u554a.|\u8fd9\u6b21\u4f24\u7684\u66f4\u4e25\u91cd\u554a!&\u54c8\u54c8!\u4f60\u7ec8\u4e8e\u6765\u4e86.|\u80fd\u6765\u5230\u8fd9\u91cc,\u8bc1\u660e\u4e86\u4f60\u7684\u5b9e\u529b.\u53ef\u662f\u4f60\u4e5f\u53ea\u80fd\u5230\u8fd9\u91cc\u4e86.\u56e0\u4e3a\u8fd9\u91cc\u6709\u6211\u5211\u5929.&\u6321\u6211\u8005\u6b7b!@",
			"1\u4f60\u8fd9\u4e2a\u534a\u4eba\u534a\u5996\u7684\u602a\u7269,\u522b\u4ee5\u4e3a\u4f60\u80fd\u6253\u8d62\u6211.\u6211\u662f\u6c38\u8fdc\u90fd\u4e0d\u4f1a\u6b7b\u7684.|\u8fd9\u4e2a\u5206\u8eab\u7684\u80fd\u529b\u592a\u5dee,\u4f46\u662f\u53ea\u8981\u80fd\u627e\u5230\u66f4\u597d\u7684\u8eab\u4f53,\u5c31\u4f1a\u8d8a\u6765\u8d8a\u5f3a\u5927.|\u53ea\u8981\u4f60\u6253\u5f00\u901a\u9053,\u6211\u5c31\u80fd\u968f\u4f60\u51fa\u53bb.\u54c8\u54c8!\u54c8\u54c8\u54c8!&\u2026\u2026@",
			"0\u6e05\u9192\u70b9\u7518\u7f57,|\u5bb6\u4eba\u8fd8\u5728\u7b49\u7740\u4f60\u5462,|\u575a\u6301\u4e0b\u53bb?@" };

	/**
	 * Story progress. paint() moves it one step and opens a dialogue when a level starts at the
	 * expected value, for example -1 to 0 on level 1. It is saved as byte 11 of the record.
	 */
	public static byte juQingState = -1; // 剧情状态
	public static byte DBjuQingState = 0; // 记录中保存的剧情状态

	public static boolean isDuiHua = false; // 显示对话

	/**
	 * duiHua is a signed frame counter for the dialogue box: positive means the left portrait
	 * speaks, negative the right, and its magnitude grows each frame up to 1000. duiHuaKey counts
	 * two-row pages scrolled past in showRollString.
	 */
	int duiHua;
	int duiHuaKey;

	private Image kuang, boold, tou1, tou2, tou3, tou4;

	/**
	 * Height of the black letterbox bars. paintKuanPing grows it 5 pixels per frame, and
	 * keyPressed resets it to 0 when a dialogue ends.
	 */
	private int kuanPing;// 屏显上下横条

	/**
	 * Draws the left-speaker dialogue 25 pixels higher than paintDuiHua and always with script 8;
	 * the slide-in and box-growth timing are the same as in paintDuiHua.
	 */
	private void paintDuiHuaEnd(Graphics g) {
		if (duiHua > 0 && duiHua < 1000) {
			duiHua++;
		}
		int y = Tools.Height - tou1.getHeight() - 35;
		int w = Tools.Width - tou1.getWidth() - 20;
		int h = tou1.getHeight();

		g.setClip(0, 0, Tools.Width, Tools.Height);
		g.setColor(0);
		if (duiHua > 0 && duiHua < 5) {
			g.drawImage(tou1, 5 + duiHua * 12 - tou1.getWidth(), y,
					Graphics.LEFT | Graphics.TOP);
		} else if (duiHua >= 5) {
			g.drawImage(tou1, 5, y, Graphics.LEFT | Graphics.TOP);
			if ((duiHua - 3) * 15 < h) {
				paintKuang(g, from, 10 + tou1.getWidth(), y, (duiHua - 3) * 32,
						(duiHua - 3) * 15);
			} else {
				paintKuang(g, from, 10 + tou1.getWidth(), y, w, h);
				g.setColor(0);
				showRollString(g, duiHua1[8], 20 + tou1.getWidth(), y + 5, w
						- 20, h - 10);
			}
		}
	}

	/**
	 * Animates one dialogue frame. duiHua values 1 to 4 slide the portrait in by 12 pixels per
	 * frame (at 1, x = 17 - width). From 5 on, the box grows 32 by 15 pixels per step until
	 * (duiHua - 3) * 15 reaches the portrait height; after that the full box and the scrolled text
	 * are drawn. With a 60-pixel portrait, duiHua 6 still grows (45) and duiHua 7 shows text (60).
	 * Negative values mirror this on the right, with the box growing leftward.
	 */
	private void paintDuiHua(Graphics g, String str[], int n) {
		if (duiHua > 0 && duiHua < 1000) {
			duiHua++;
		} else if (duiHua < 0 && duiHua > -1000) {
			duiHua--;
		}

		Image touxiang;
		// Portrait for the right-hand speaker, chosen by script index; indices outside 1 to 4 fall
		// back to tou4.
		if (n == 0) {
			touxiang = tou4;
		} else if (n == 1) {
			touxiang = tou2;
		} else if (n == 2) {
			touxiang = tou2;
		} else if (n == 3) {
			touxiang = tou3;
		} else if (n == 4) {
			touxiang = tou3;
		} else {
			touxiang = tou4;
		}

		int y = Tools.Height - tou1.getHeight() - 10;
		int w = Tools.Width - tou1.getWidth() - 20;
		int h = tou1.getHeight();

		g.setClip(0, 0, Tools.Width, Tools.Height);
		g.setColor(0);
		if (duiHua > 0 && duiHua < 5) {
			g
					.drawImage(tou1, 5 + duiHua * 12 - tou1.getWidth(), y,
							Graphics.LEFT | Graphics.TOP);
		} else if (duiHua >= 5) {
			g.drawImage(tou1, 5, y, Graphics.LEFT | Graphics.TOP);
			if ((duiHua - 3) * 15 < h) {
				paintKuang(g, from, 10 + tou1.getWidth(), y, (duiHua - 3) * 32,
						(duiHua - 3) * 15);
			} else {
				paintKuang(g, from, 10 + tou1.getWidth(), y, w, h);
				g.setColor(0);
				showRollString(g, duiHua1[n], 20 + tou1.getWidth(), y + 5, w
						- 20, h - 10);
			}
		} else if (duiHua < 0 && duiHua > -5) {
			g.drawImage(touxiang, Tools.Width - 5 + duiHua * 12, y,
					Graphics.LEFT | Graphics.TOP);
		} else if (duiHua <= -5) {
			g
					.drawImage(touxiang, Tools.Width - 5 - touxiang.getWidth(),
							y, Graphics.LEFT | Graphics.TOP);
			if ((-duiHua - 3) * 15 < h) {
				paintKuang(g, from, 10 + w - (-duiHua - 3) * 32, y,
						(-duiHua - 3) * 32, (-duiHua - 3) * 15);
			} else {
				paintKuang(g, from, 10, y, w, h);
				g.setColor(0);
				showRollString(g, duiHua1[n], 20, y + 5, w - 20, h - 10);
			}
		}

	}

	/**
	 * Drops the pause, HUD and ending images so that loadPause and the ending state reload them on
	 * next use.
	 */
	private void cleanPause() {
		pause01 = null;
		pause02 = null;
		pause03 = null;
		pause04 = null;
		pause05 = null;
		pause06 = null;
		pause07 = null;
		pause08 = null;
		pause09 = null;
		tou01 = null;
		tou02 = null;
		tou03 = null;
		end = null;
	}

	/**
	 * Frees the current level before another is built. While a game is running, the hero object
	 * survives and only non-menu animation data goes. Returning to the menu also drops the pause
	 * images, the menu animation data and the hero itself. The map, every sprite list, the menu
	 * images and the backgrounds are then released in all cases, and the nulls let later lazy
	 * loads (back1 in piantMap) run again.
	 */
	private void cleanLevel() {
		if (gameStarted) {
			if (hero != null) {
				Animation.DestoryCharacterData(true); // 清除动画(非菜单动画)
			}
		} else {
			cleanPause();
			if (hero != null) {
				Animation.DestoryCharacterData(false); // 清除菜单动画
				hero.Destory();
				hero = null;
			}
		}

		if (MyMap != null) {
			Map.Destroy();
			MyMap = null;
		}
		if (npcs != null) {
			npcs.Destory();
			npcs = null;
		}
		if (BackNpc != null) {
			BackNpc.Destory();
			BackNpc = null;
		}
		if (LinShiNpc != null) {
			LinShiNpc.Destory();
			LinShiNpc = null;
		}
		if (LinShiAnNiu != null) {
			LinShiAnNiu.Destory();
			LinShiAnNiu = null;
		}
		if (men != null) {
			men.Destory();
			men = null;
		}
		if (anNiu != null) {
			anNiu.Destory();
			anNiu = null;
		}
		if (shiTou != null) {
			shiTou.Destory();
			shiTou = null;
		}
		if (jinMenDian != null) {
			jinMenDian.Destory();
			jinMenDian = null;
		}
		if (npc != null) {
			npc.Destory();
			npc = null;
		}
		if (FrontController != null) {
			FrontController.Destory();
			FrontController = null;
		}
		if (BackController != null) {
			BackController.Destory();
			BackController = null;
		}
		if (MyMenu != null) {
			MyMenu.cleanMenuImage();
			MyMenu = null;
		}
		back1 = null;
		back2 = null;
		back3 = null;
		back4 = null;
		System.gc(); // 提示JVM进行垃圾回收
	}

	/**
	 * Reads the saved record first so DBGameLevel is known. A nonzero level sets Menu.menuState to
	 * 1 before the menu exists. GameState -1 makes the first frames show the logo.
	 */
	public Scene() {
		setFullScreenMode(true);

		getRecord();

		if (DBGameLevel != 0) {
			Menu.menuState = 1;
		}
		help = new Help();
		about = new About();
		GameState = -1;

		try {
			loadImg0 = loadImage("logo.png");
			loadImg2 = loadImage("Logo1.png");
			loading1 = loadImage("loading1.png");
			loading2 = loadImage("loading3.png");
			loading3 = loadImage("loading2.png");
			from = loadImage("from.png");

		} catch (Exception e) {
			System.out.println("noImage11" + e.toString());
		}

	}

	/**
	 * Loads an image resource that stores a 4-byte big-endian body length followed by the body.
	 * The method reconstructs the full byte stream around that body and decodes it with
	 * Image.createImage. Any read or decode failure, including a missing resource whose null
	 * stream throws on the first read, prints the name and returns null, so callers must handle
	 * null.
	 */
	public static Image loadImage(String fileName) {
		InputStream is = null;
		int[] header = null;
		try {
			is = "".getClass().getResourceAsStream("/" + fileName);
			header = new int[4];
			header[0] = is.read(); // Image Size
			header[1] = is.read();
			header[2] = is.read();
			header[3] = is.read();
		} catch (Exception ex) {
			System.out.println(fileName + "    load file err!!!");
			ex.printStackTrace();
			return null;
		}

		// Assembles the length: bytes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
		header[0] = header[0] << 24;
		header[1] = header[1] << 16;
		header[2] = header[2] << 8;

		int le = header[0] | header[1] | header[2] | header[3];

		// Layout of p: an 18-byte head, the body at offsets 18 to 18 + le - 1, four zero bytes,
		// and an 8-byte tail. With le = 100, p has 130 bytes and the body fills 18 to 117.
		byte p[] = new byte[le + 30];

		// The stream is closed in the finally block whether or not the read succeeds.
		try {
			// The whole body is read, as one read may deliver fewer bytes than asked for.
			new DataInputStream(is).readFully(p, 18, le);
		} catch (Exception ex) {
			System.out.println(fileName + "    load file err!!!");
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
			}
		}

		/* 文件类型标识 */
		p[0] = (byte) 0x89;
		// The fixed head is written into offsets 0 to 7 and 11 to 15; offsets 8 to 10, 16 and 17
		// stay zero from the allocation.
		p[1] = (byte) 0x50;
		p[2] = (byte) 0x4E;
		p[3] = (byte) 0x47;
		p[4] = (byte) 0x0D;
		p[5] = (byte) 0x0A;
		p[6] = (byte) 0x1A;
		p[7] = (byte) 0x0A;

		/* Ihdr */
		p[11] = (byte) 0x0D;
		p[12] = (byte) 0x49;
		p[13] = (byte) 0x48;
		p[14] = (byte) 0x44;
		p[15] = (byte) 0x52;
		// The tail occupies the last 8 bytes, just after the four zero bytes that follow the body.
		int ind = p.length - 8;
		/* iend */
		p[ind++] = (byte) 0x49;
		p[ind++] = (byte) 0x45;
		p[ind++] = (byte) 0x4E;
		p[ind++] = (byte) 0x44;
		p[ind++] = (byte) 0xAE;
		p[ind++] = (byte) 0x42;
		p[ind++] = (byte) 0x60;
		p[ind++] = (byte) 0x82;

		// 还原被交换的两个字节
		int len = p.length;
		// Swaps the byte at (len >> 2) * 3 with the one at len >> 1; for len = 130 that is index
		// 96 with index 65. The positions depend only on the total length, so the same swap always
		// applies to an image of a given size.
		byte temp = p[(len >> 2) * 3];
		p[(len >> 2) * 3] = p[len >> 1];
		p[len >> 1] = temp;
		Image r = null;
		try {
			r = Image.createImage(p, 0, len);
		} catch (Exception e) {
			System.out.println(fileName + "    file format err!!!");
			e.printStackTrace();
			return null;
		}
		return r;
	}

	/**
	 * Read by the game thread and written by the UI callbacks, hence volatile. While it is false,
	 * run() skips repaints.
	 */
	public volatile boolean screenInUse = true;

	/**
	 * On losing the screen, the held key is released so the hero does not keep walking on return,
	 * and music stops. The flag makes repeated calls do nothing.
	 */
	protected void hideNotify() {
		if (screenInUse) {
			screenInUse = false;// 退出程序不刷屏;

			if (gameStarted) {// 游戏系统按键退出
				keyReleased(theKey);
				theKey = 0;
			}
			Tools.CloseBKMusic();// 关闭背景音乐
		}
	}

	/**
	 * Restarts background music only on the first show after a hide, matching the guard in
	 * hideNotify.
	 */
	protected void showNotify() {

		super.showNotify();
		if (!screenInUse) {
			screenInUse = true;
			if (gameStarted) {
				Tools.OpenBKMusic();
			} else {
				Tools.OpenBKMusic();
			}
		}
	}

	/**
	 * Each animation file is opened, loaded into its numbered slot of a freshly allocated list and
	 * closed again before the next one. Slots run from 1 upward here, and levels 1 and 2 share
	 * this set.
	 */
	private void loadlevel1() {
		try {
			Animation.NewCharacterDataList(10);// 新建内存10的动画地址
			/* 加载怪物精灵动画到内存 index1 */
			ResourceHandle.OpenResFile("npc01.MID");
			Animation.LoadCharacterData("npc01", 1);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("bos01.MID");
			Animation.LoadCharacterData("bos01", 2);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua.MID");
			Animation.LoadCharacterData("donghua", 3);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("eff.MID");
			Animation.LoadCharacterData("eff", 4);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("lang.MID");
			Animation.LoadCharacterData("lang", 5);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("anniu.MID");
			Animation.LoadCharacterData("anniu", 6);
			ResourceHandle.Destroy();
			ResourceHandle.OpenResFile("tongguan.MID");
			Animation.LoadCharacterData("tongguan", 7);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("xingsi.MID");
			Animation.LoadCharacterData("xingsi", 8);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("tongguan.MID");
			Animation.LoadCharacterData("tongguan", 9);
			ResourceHandle.Destroy();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Resource set used by levels 0 and 3; same open, load and destroy pattern as loadlevel1, with
	 * a second animation file in slot 8.
	 */
	private void loadlevel3() {
		try {
			Animation.NewCharacterDataList(10);// 新建内存10的动画地址

			/* 加载怪物精灵动画到内存 index1 */
			ResourceHandle.OpenResFile("npc01.MID");
			Animation.LoadCharacterData("npc01", 1);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("bos01.MID");
			Animation.LoadCharacterData("bos01", 2);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua.MID");
			Animation.LoadCharacterData("donghua", 3);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("eff.MID");
			Animation.LoadCharacterData("eff", 4);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("lang.MID");
			Animation.LoadCharacterData("lang", 5);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("anniu.MID");
			Animation.LoadCharacterData("anniu", 6);
			ResourceHandle.Destroy();
			ResourceHandle.OpenResFile("tongguan.MID");
			Animation.LoadCharacterData("tongguan", 7);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua02.MID");
			Animation.LoadCharacterData("donghua02", 8);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("xingsi.MID");
			Animation.LoadCharacterData("xingsi", 9);
			ResourceHandle.Destroy();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Boss-level set for level 10, in a six-slot list with slots 1 to 5 filled.
	 */
	private void loadlevel10() {
		try {
			Animation.NewCharacterDataList(6);// 新建内存6的动画地址

			/* 加载怪物精灵动画到内存 index1 */

			ResourceHandle.OpenResFile("bos01.MID");
			Animation.LoadCharacterData("bos01", 1);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua.MID");
			Animation.LoadCharacterData("donghua", 2);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua02.MID");
			Animation.LoadCharacterData("donghua02", 3);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("xingsi.MID");
			Animation.LoadCharacterData("xingsi", 4);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("eff.MID");
			Animation.LoadCharacterData("eff", 5);
			ResourceHandle.Destroy();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Set for level 11, in a five-slot list with slots 1 to 4 filled.
	 */
	private void loadlevel11() {
		try {
			Animation.NewCharacterDataList(5);// 新建内存5的动画地址

			/* 加载怪物精灵动画到内存 index1 */

			ResourceHandle.OpenResFile("bos0.MID");
			Animation.LoadCharacterData("bos0", 1);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua.MID");
			Animation.LoadCharacterData("donghua", 2);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("donghua02.MID");
			Animation.LoadCharacterData("donghua02", 3);
			ResourceHandle.Destroy();

			ResourceHandle.OpenResFile("xingsi.MID");
			Animation.LoadCharacterData("xingsi", 4);
			ResourceHandle.Destroy();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Builds the map and raw sprite list for Tools.GameLevel. Some levels mix sources: level 10
	 * takes map data from the boss2 file but sprites and image from level 3, level 2 takes its
	 * image from level 1, level 0 uses the demo map with the level 3 image, and other levels use
	 * their own map with the level 3 sprite file. Begin then sorts the sprites, and saveRecord
	 * writes a checkpoint at the start of every level.
	 */
	private void Init() {
		try {
			if (MyMap != null) {
				Map.Destroy();
				MyMap = null;
				System.gc();
			}
			// The raw list and both controllers must exist before LoadLevelSprite fills them.
			npcs = new Npcs(true, this);// 接口对象
			FrontController = new SpriteController(false); // 新建的精灵控制器
			BackController = new SpriteController(false); // 新建的精灵控制器

			MyMap = new Map(Tools.Width, Tools.Height, 16);

			if (Tools.GameLevel == 10) {
				ResourceHandle.OpenResFile("boss2.MID");
				Map.LoadMapNoImage("boss2.map");// 加载
				try {
					Map.LoadLevelSprite("level3.obl", BackController, npcs,
							FrontController);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResourceHandle.Destroy();
				ResourceHandle.OpenResFile("level3.MID");
				Map.LoadMapImage("level3.png"); // 加载地图

				ResourceHandle.Destroy();
			} else if (Tools.GameLevel == 11) {
				ResourceHandle.OpenResFile("level5.MID");
				Map.LoadMap("level5.map"); // 加载地图
				try {
					Map.LoadLevelSprite("level5.obl", BackController, npcs,

					FrontController);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResourceHandle.Destroy();
			} else if (Tools.GameLevel == 2) {
				ResourceHandle.OpenResFile("level2.MID");
				try {
					Map.LoadMapNoImage("level2.map");// 加载地图数据，不含图片
					Map.LoadLevelSprite("level2.obl", BackController, npcs,
							FrontController);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResourceHandle.Destroy();
				ResourceHandle.OpenResFile("level1.MID");
				Map.LoadMapImage("level1.png"); // 加载地图
				ResourceHandle.Destroy();

			} else if (Tools.GameLevel == 0) {
				error = "Tools.GameLevel==0";
				try {
					ResourceHandle.OpenResFile("demo.MID");
					Map.LoadMapNoImage("demo.map");// 加载地图数据，不含图片
					Map.LoadLevelSprite("demo.obl", BackController, npcs,
							FrontController);

					ResourceHandle.Destroy();
					ResourceHandle.OpenResFile("level3.MID");
					Map.LoadMapImage("level3.png"); // 加载地图
					ResourceHandle.Destroy();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ResourceHandle.OpenResFile("level" + Tools.GameLevel + ".MID");
				Map.LoadMap("level" + Tools.GameLevel + ".map"); // 加载地图
				try {
					Map.LoadLevelSprite("level3.obl", BackController, npcs,
							FrontController);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResourceHandle.Destroy();
			}
			System.out.println("444sass");

			// error records the step in progress, so the last value left shows how far loading
			// got.
			error = "Begin";
			Begin();
			System.out.println("555sass");
			error = "saveRecord";
			saveRecord();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Prepares a loaded level. It sets facings, sorts npcs into typed lists (counted once, then
	 * allocated exactly, then filled), sets NPC hit points, places hero and map at the level
	 * start, and, when restarting from death (GameState 7) or loading a save (isLoad), overrides
	 * that with the record's positions and life.
	 */
	private void Begin() {

		for (int i = 0; i < BackController.Get_SpriteCount(); i++) {// 获取OBL特效的个数
			BackController.Set_FaceLeft(i, false);

		}
		// Type-1 sprites with Var1 == 1 start facing left; all others start facing right.
		for (int i = 0; i < npcs.Get_SpriteCount(); i++) {// 设置所有精灵的初始朝向
			npcs.Set_FaceLeft(i, false);

			if (npcs.Get_SpriteTypeId(i) == 1) {
				if (npcs.Get_Var1(i) == 1) {
					npcs.Set_FaceLeft(i, true);
				}

			}
		}
		/* 重置各个精灵数量 */
		shiTouCount = 0;
		// The counts must start at zero because Begin also runs again on restart from state 7.
		anNiuCount = 0;
		NpcCount = 0;
		menCount = 0;
		BackNpcCount = 0;
		jinMenDianCount = 0;

		// Classification: type 10 subtype 12 is a door, type 10 subtype 7 a stone, and any other
		// type 10 goes to BackNpc; type 16 subtype 0 is a door point and other type 16 sprites are
		// buttons; every other type goes to npc. The copy loop below must use the same tests so
		// each list receives exactly its counted number.
		for (int i = 0; i < npcs.Get_SpriteCount(); i++) {
			if (npcs.Get_SpriteTypeId(i) == 10) {
				if (npcs.Get_SubType(i) == 12) {// 12为关闭状态下的门，7为石头
					menCount++;
				} else if (npcs.Get_SubType(i) == 7) {
					shiTouCount++;
				} else {
					BackNpcCount++;
				}
			} else if (npcs.Get_SpriteTypeId(i) == 16) {// 16为按钮和禁门点
				if (npcs.Get_SubType(i) == 0) {// 0为禁门点
					jinMenDianCount++;

				} else {
					anNiuCount++;
				}
			} else {// 其余的都放到NPC上

				NpcCount++;
			}
		}

		// 创建各个精灵列表
		BackNpc = null;
		// LinShiNpc and LinShiAnNiu are not counted from the map; they get fixed capacities of 15
		// and 5.
		BackNpc = new Npcs(true, this);
		BackNpc.NewSpriteList(BackNpcCount);
		LinShiNpc = null;
		LinShiNpc = new Npcs(true, this);
		LinShiNpc.NewSpriteList(15);
		LinShiAnNiu = null;
		LinShiAnNiu = new Npcs(true, this);
		LinShiAnNiu.NewSpriteList(5);
		men = null;
		men = new Npcs(true, this);
		men.NewSpriteList(menCount);
		anNiu = null;
		anNiu = new Npcs(true, this);
		anNiu.NewSpriteList(anNiuCount);
		shiTou = null;
		shiTou = new Npcs(true, this);
		shiTou.NewSpriteList(shiTouCount);
		jinMenDian = null;
		jinMenDian = new Npcs(true, this);
		jinMenDian.NewSpriteList(jinMenDianCount);
		npc = null;
		npc = new Npcs(true, this);
		npc.NewSpriteList(NpcCount);

		npcHp = new byte[NpcCount];

		// 按类型把精灵分到各个列表
		for (int i = 0; i < npcs.Get_SpriteCount(); i++) {
			// Copies keep position, type, subtype, facing and both variables. Stones with Var2 ==
			// 1 are stored facing the opposite way.
			if (npcs.Get_SpriteTypeId(i) == 10) {
				if (npcs.Get_SubType(i) == 12) {
					men.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
							npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
							(byte) 0, npcs.Get_FaceLeft(i), (byte) 0, (byte) 0,
							npcs.Get_Var1(i), npcs.Get_Var2(i));
				} else if (npcs.Get_SubType(i) == 7) {
					if (npcs.Get_Var2(i) == 1) {
						shiTou.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
								npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
								(byte) 0, !npcs.Get_FaceLeft(i), (byte) 0,
								(byte) 0, npcs.Get_Var1(i), npcs.Get_Var2(i));
					} else {
						shiTou.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
								npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
								(byte) 0, npcs.Get_FaceLeft(i), (byte) 0,
								(byte) 0, npcs.Get_Var1(i), npcs.Get_Var2(i));
					}
				} else {
					BackNpc.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
							npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
							(byte) 0, npcs.Get_FaceLeft(i), (byte) 0, (byte) 0,
							npcs.Get_Var1(i), npcs.Get_Var2(i));
				}
			} else if (npcs.Get_SpriteTypeId(i) == 16) {
				if (npcs.Get_SubType(i) == 0) {
					jinMenDian.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
							npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
							(byte) 0, npcs.Get_FaceLeft(i), (byte) 0, (byte) 0,
							npcs.Get_Var1(i), npcs.Get_Var2(i));
				} else {
					anNiu.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
							npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
							(byte) 0, npcs.Get_FaceLeft(i), (byte) 0, (byte) 0,
							npcs.Get_Var1(i), npcs.Get_Var2(i));
				}
			} else {
				npc.ActiveSprite(npcs.Get_PosX(i), npcs.Get_PosY(i),
						npcs.Get_SpriteTypeId(i), npcs.Get_SubType(i),
						(byte) 0, npcs.Get_FaceLeft(i), (byte) 0, (byte) 0,
						npcs.Get_Var1(i), npcs.Get_Var2(i));
			}
		}

		for (int i = 0; i < npc.Get_SpriteCount(); i++) {
			try {
				if (npc.Get_SpriteTypeId(i) == 1) {
					npcHp[i] = 4;
				} else if (npc.Get_SpriteTypeId(i) == 2) {
					npcHp[i] = 20;
				} else {
					npcHp[i] = 0;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Hit points by type: 4, 20, 50 and 100 for types 1 to 4, and 0 otherwise. Types 2 and 4
		// with Var1 == 1 face left, and type 4 then also switches to action 4.
		for (int i = 0; i < npc.Get_SpriteCount(); i++) {
			try {
				if (npc.Get_SpriteTypeId(i) == 1) {
					npcHp[i] = 4;
				} else if (npc.Get_SpriteTypeId(i) == 2) {
					npcHp[i] = 20;
					if (npc.Get_Var1(i) == 1) {
						npc.Set_FaceLeft(i, true);
					}
				} else if (npc.Get_SpriteTypeId(i) == 3) {
					npcHp[i] = 50;
				} else if (npc.Get_SpriteTypeId(i) == 4) {
					npcHp[i] = 100;
					if (npc.Get_Var1(i) == 1) {
						npc.Set_FaceLeft(i, true);
						npc.ChangeAction(i, 4, 0);
					}
				} else {
					npcHp[i] = 0;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		// 各关卡主角与地图的初始位置
		if (Tools.GameLevel == 1) {
			// Start positions in world pixels for hero and map; a level not listed keeps whatever
			// the sprite file set.
			hero.Set_Position(0, 67, 944);
			Map.SetPosition(0, 750);
		} else if (Tools.GameLevel == 0) {
			hero.Set_Position(0, 84, 656);
			Map.SetPosition(20, 500);
		} else if (Tools.GameLevel == 2) {
			hero.Set_Position(0, 150, 304);
			Map.SetPosition(80, 150);
		} else if (Tools.GameLevel == 3) {
			hero.Set_Position(0, 150, 608);
			Map.SetPosition(80, 420);
		} else if (Tools.GameLevel == 10) {
			hero.Set_Position(0, 100, 227);
			Map.SetPosition(0, 0);
		} else if (Tools.GameLevel == 11) {
			hero.Set_Position(0, 100, 368);
			Map.SetPosition(0, 100);
		}
		hero.ChangeAction(0, 0, 0);
		MPlayer.life = MPlayer.lifeMax;
		MPlayer.playerUnderAttack = 0;

		// Restore path: record values are tile units stored as signed bytes, so a negative value
		// means 128 to 255. For example, mapX = -56 becomes (256 - 56) * 16 = 3200. X is set first
		// with Y = 0, then Y is set using the X just applied.
		if (GameState == 7 || isLoad) {// 从记录恢复位置
			if (isLoad) {
				isLoad = false;
			}
			getRecord();
			if (DBroom == 1) {
				inRoom = true;
			}
			MPlayer.life = DBlife;
			System.out.println("ss");
			if (mapX >= 0) {
				Map.SetPosition(mapX * 16, 0);
			} else {
				Map.SetPosition((256 + mapX) * 16, 0);
			}
			if (mapY >= 0) {
				Map.SetPosition(Map.GetWorld_X(), mapY * 16);
			} else {
				Map.SetPosition(Map.GetWorld_X(), (256 + mapY) * 16);
			}
			if (heroX >= 0) {
				hero.Set_Position(0, heroX * 16, 0);
			} else {
				hero.Set_Position(0, (256 + heroX) * 16, 0);
			}
			if (heroY >= 0) {
				hero.Set_Position(0, hero.Get_PosX(0), heroY * 16);
			} else {
				hero.Set_Position(0, hero.Get_PosX(0), (256 + heroY) * 16);
			}
		}
		// Resetting the switch marker to -1 is what GameKeyPressed checks before allowing attacks.
		Npcs.kaiGuan = -1;
		System.out.println(Map.GetWorld_X() + " " + Map.GetWorld_Y());
	}

	/**
	 * Runs on the loader thread. Teardown comes first so the previous level's memory is freed
	 * before new data is allocated. GameState becomes 2 only after Init finishes, and paint keeps
	 * drawing the loading bar until loadThread clears the flag.
	 */
	final void load() {
		Tools.CloseBKMusic();
		cleanLevel();
		if (!gameStarted) {
			MyMenu = new Menu(this);
			GameState = 3;
		} else {
			if (pause02 == null) {
				loadPause();
			}
			error = "loadlevel";
			// Level 2 reuses the level 1 resource set, and level 0 reuses the level 3 set.
			if (Tools.GameLevel == 1) {
				loadlevel1();
			} else if (Tools.GameLevel == 2) {
				loadlevel1();
			} else if (Tools.GameLevel == 0) {
				loadlevel3();
			} else if (Tools.GameLevel == 3) {
				loadlevel3();
			} else if (Tools.GameLevel == 10) {
				loadlevel10();
			} else if (Tools.GameLevel == 11) {
				loadlevel11();
			}
			error = "Init";
			try {
				Init();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			GameState = 2;
		}
		Tools.OpenBKMusic();
	}

	/**
	 * Builds "<name>.MID" in the shared buffer, for example "zj.MID".
	 */
	private static String getNPCString(String name) {
		strBuf.setLength(0);
		return strBuf.append(name).append(".MID").toString();
	}

	/**
	 * Loads one character file into the given slot. Slot 0 is the hero, whose file also carries
	 * the extension properties "zj.exp", read before the character data.
	 */
	private void loadNPC(String name, int id) {
		System.out.println(getNPCString(name));
		ResourceHandle.OpenResFile(getNPCString(name));
		if (id == 0) {
			ResourceHandle.LoadSpriteExtentionProperties("zj.exp");
		}
		Animation.LoadCharacterData(name, id);
		ResourceHandle.Destroy();
	}

	// 游戏运行时
	synchronized void start() {
		// GameThread is assigned only here and never cleared, so start launches the loop at most
		// once.
		if (GameThread == null) {
			GameRunning = true;
			GameThread = new Thread(this);
			GameThread.start(); // 启动游戏线程
		}
	}

	public static void stop() {
		GameRunning = false;

	}

	// 游戏主循环
	public void run() {
		// Each pass advances the menu fade if it is active, paints synchronously, then sleeps.
		// serviceRepaints blocks until paint has finished, so Runtime covers the whole frame.
		while (GameRunning) {
			if (screenInUse) {
				try {
					LastCycleTime = System.currentTimeMillis();

					// Raises every pixel's alpha by 8 toward its alpha in the source image.
					// Starting from 1 after loadStart, a pixel reaches 249 after 31 frames. Once
					// count passes 30 and some pixel was still below its source alpha,
					// Menu.jianBian moves to 2.
					if (Menu.jianBian == 1) { // 跳转时的渐变
						count++;
						for (int i = 0; i < shadowRgbImage.length; i++) {
							int alpha = (shadowRgbImage[i] & 0xff000000) >>> 24;
							int oldAlpha = (srcRgbImage[i] & 0xff000000) >>> 24;
							if (alpha < oldAlpha) {
								shadowRgbImage[i] = ((alpha + 8) << 24)
										| (shadowRgbImage[i] & 0x00ffffff);
								if (count > 30) {
									Menu.jianBian = 2;
								}
							}
						}
					}
					repaint();
					serviceRepaints();
					Runtime = (System.currentTimeMillis() - LastCycleTime);

					// Only play (state 2) is paced to TIMESLEEP; every other state sleeps a flat
					// 40 ms regardless of frame time.
					if (GameState == 2) {
						if (Runtime < TIMESLEEP) {
							pause((int) (TIMESLEEP - Runtime));
						}
					} else
						pause(40);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Switches the screen to the loading bar and runs teardown and load off the game thread, so
	 * painting continues during the load. The loading flag is cleared at the end, which hands
	 * drawing back to the GameState switch.
	 */
	public void loadThread() {

		if (Action != 0) {
			Action = 0;
		}
		loading = true;// 所有界面不刷新，仅刷loading,最后还原false
		Thread newThread = new Thread() {
			public void run() {
				cleanStart();
				load();
				loading = false;// 界面正常刷新
			}
		};
		newThread.start();
	}

	// 延时函数
	public static void pause(long l) {
		// Sleeps the calling thread; an interrupt just ends the sleep early.
		try {

			Thread.sleep(l);

		} catch (InterruptedException e) {

		}
	}

	/**
	 * The pause-panel images come from one resource file and load once, guarded by pause02. The
	 * dialogue and HUD images are reloaded from standalone files on every call. The hero sprite
	 * object is built only if absent: a one-slot animation list receives its data in slot 0, and
	 * that list is freed after loadHero.
	 */
	private void loadPause() {
		if (pause02 == null) {
			ResourceHandle.OpenResFile("pause.MID");
			pause01 = ResourceHandle.LoadImage("01.png");
			pause02 = ResourceHandle.LoadImage("02.png");
			pause03 = ResourceHandle.LoadImage("03.png");
			pause04 = ResourceHandle.LoadImage("04.png");
			pause05 = ResourceHandle.LoadImage("05.png");
			pause06 = ResourceHandle.LoadImage("06.png");
			pause07 = ResourceHandle.LoadImage("07.png");
			pause08 = ResourceHandle.LoadImage("08.png");
			pause09 = ResourceHandle.LoadImage("09.png");
			tou01 = ResourceHandle.LoadImage("tou01.png");
			tou02 = ResourceHandle.LoadImage("tou02.png");
			tou03 = ResourceHandle.LoadImage("tou03.png");

			ResourceHandle.Destroy();
		}
		try {
			boold = loadImage("boold.png");
			kuang = loadImage("kuang1.png");
			tou1 = loadImage("tou1.png");
			tou2 = loadImage("tou2.png");
			tou3 = loadImage("tou3.png");
			tou4 = loadImage("tou4.png");

		} catch (Exception e) {
			System.out.println("noImage" + e.toString());
		}

		if (hero == null) { // 加载主角动画
			Animation.NewCharacterDataList(1);
			loadNPC("zj", 0);
			hero = new MPlayer(true, this);
			hero.loadHero();
			Animation.DestoryCharacterData(true);
		}

	}

	/**
	 * Dialogue page state set by showRollString and consumed by keyPressed: 0 nothing pending, 1
	 * the visible page ends in a speaker switch, 2 the visible page reaches the end of the script.
	 */
	private byte huan = 0;

	/**
	 * Lays out a script character by character in cells fontW + 2 wide and fontH + 4 high. Only
	 * two rows, one page, are visible, and the text is shifted up by duiHuaKey pages. With fontH =
	 * 12 a page is 32 pixels, so with duiHuaKey = 1 characters laid out at y+32 to y+63 appear at
	 * y to y+31. Mark characters are not drawn, and '0' and '1' are skipped wherever they appear.
	 */
	public void showRollString(Graphics g, String str, int x, int y, int w,
			int h) {

		g.setFont(Tools.GAMEFONT); // 给图形设置字体
		char[] chars = str.toCharArray(); // 将一个字符串转换为一个字符数组
		int tx = 0, ty = y, fonth = fontH + 4, theH = 2 * fonth;
		g.setClip(x, y, w, theH);

		for (int i = 0; i < chars.length; ++i) { // 字符数组长度

			if (tx + fontW + 2 > w) { // 转行处理宽度判断
				tx = 0;
				ty += fonth;
			}
			if (chars[i] == '|') {
				// '|' moves to the start of the next page unless already at a page boundary.
				if (tx != 0 || (ty - y) % theH != 0) {
					ty = y + ((ty - y) / theH) * theH + theH;
					tx = 0;
				}
			} else if (chars[i] == '&') {

				// If the switch mark lies on the visible page, the switch is armed. If wrapping
				// has already pushed it to the start of the following page, that also counts, so a
				// page ending exactly on its last cell still switches speaker.
				if (ty - duiHuaKey * theH + fontH < y + h
						&& ty - duiHuaKey * theH >= y) {
					if (tx != 0 || (ty - y) % theH != 0) {
						huan = 1;
					}
				} else if (ty - duiHuaKey * theH + fontH < y + theH * 2
						&& ty - duiHuaKey * theH >= y + theH && tx == 0
						&& (ty - y) % theH == 0) {
					huan = 1;
				}
				if (tx != 0 || (ty - y) % theH != 0) {
					ty = y + ((ty - y) / theH) * theH + theH;
					tx = 0;
				}
			} else if (chars[i] == '@') {
				if (ty - duiHuaKey * theH + fontH < y + h
						&& ty - duiHuaKey * theH >= y) {
					huan = 2;
				}
			} else if (chars[i] == '0' || chars[i] == '1') {
				// 0--主角 1-怪物
			}

			else {
				if (ty - duiHuaKey * theH + fontH < y + h
						&& ty - duiHuaKey * theH >= y) {
					g.drawChar(chars[i], x + tx, ty - duiHuaKey * theH,
							Graphics.LEFT | Graphics.TOP); // 绘制单个字符，距离向右增加
				}
				tx += (fontW + 2);
			}

		}

	}

	/**
	 * Ending image, loaded on the first frame of state 15 and released by cleanPause.
	 */
	private Image end;

	/**
	 * Levels 1 and 2 use the map's own painting. Levels 0 and above 2 draw background images
	 * lazily loaded on first use, then map layers: level 0 one scrolling band, level 11 plain
	 * black, other levels three bands at 1, 2 and 4 pixels per frame. Each band is drawn twice,
	 * 320 pixels apart, so the wrap is seamless; with mapAction = 170, back3 sits at -20 and 300.
	 */
	private void piantMap(Graphics g) {
		if (Tools.GameLevel > 2 || Tools.GameLevel <= 0) {
			if (Tools.GameLevel == 0) {
				if (back1 == null) {
					try {
						back1 = loadImage("back1.png");
						ResourceHandle.OpenResFile("back.MID");
						back3 = ResourceHandle.LoadImage("back3.png");
						ResourceHandle.Destroy();
					} catch (Exception e) {
						System.out.println("noImage" + e.toString());
					}
				}
				mapAction++;
				if (mapAction > 320) {
					mapAction = 0;
				}
				g.drawImage(back1, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(back3, -mapAction % 160 * 2, 0, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(back3, -mapAction % 160 * 2 + 320, 0,
						Graphics.LEFT | Graphics.TOP);
				for (int i = 1; i < 3; i++) {
					Map.paintLayer(g, i);
				}
			} else if (Tools.GameLevel == 11) {
				g.setColor(0);
				g.fillRect(0, 0, Tools.Width, Tools.Height);
				for (int i = 1; i < 4; i++) {
					Map.paintLayer(g, i);
				}
			} else {
				if (back1 == null) {
					try {
						back1 = loadImage("back1.png");
						ResourceHandle.OpenResFile("back.MID");
						back2 = ResourceHandle.LoadImage("back2.png");
						back3 = ResourceHandle.LoadImage("back3.png");
						back4 = ResourceHandle.LoadImage("back4.png");
						ResourceHandle.Destroy();
					} catch (Exception e) {
						System.out.println("noImage" + e.toString());
					}
				}
				mapAction++;
				if (mapAction > 320) {
					mapAction = 0;
				}
				// 远近背景以不同速度滚动
				g.drawImage(back1, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(back2, -mapAction, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(back2, -mapAction + 320, 0, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(back3, -mapAction % 160 * 2, 0, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(back3, -mapAction % 160 * 2 + 320, 0,
						Graphics.LEFT | Graphics.TOP);
				g.drawImage(back4, -mapAction % 80 * 4, 0, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(back4, -mapAction % 80 * 4 + 320, 0,
						Graphics.LEFT | Graphics.TOP);
				for (int i = 1; i < 4; i++) {
					Map.paintLayer(g, i);
				}
			}
		} else {
			Map.Paint(g);
		}
	}

	/**
	 * Grows the letterbox bars each frame. Once they reach the portrait height plus 10, it starts
	 * the dialogue by setting duiHua to 1 or -1 from the script's leading '0' or other character,
	 * and keeps the bars at that height.
	 */
	private void paintKuanPing(Graphics g, int juQingState) {
		if (kuanPing < 110) {
			kuanPing += 5;
		}

		g.setClip(0, 0, Tools.Width, Tools.Height);

		g.setColor(0);

		int h = tou1.getHeight() + 10;

		if (kuanPing >= h) {
			char thechar = duiHua1[juQingState].charAt(0);
			if (duiHua == 0) {
				if (thechar == '0') {
					duiHua = 1;
				} else {
					duiHua = -1;
				}

			}

			g.fillRect(0, 0, Tools.Width, h);
			g.fillRect(0, Tools.Height - h, Tools.Width, h);
		} else {
			g.fillRect(0, 0, Tools.Width, kuanPing);
			g.fillRect(0, Tools.Height - kuanPing, Tools.Width, kuanPing);
		}
	}

	// 屏幕显示渲染函数
	public void paint(Graphics g) {
		// The SMS overlay replaces every other view, and the loading bar replaces every game
		// state.
		if (beSmsStatus) {
			smsUI(g);
			return;
		}
		if (loading) {
			drawLoad(g);
		} else {
			switch (GameState) {
			case -1:
				paintLogo01(g);

				break;
			case 2:
				UpdateGameGraphic(g);
				paintXue(g);// 用于显示主角血量
				// Story triggers: each level opens its dialogue only when juQingState holds the
				// value left by the previous level, so a replayed level with advanced story does
				// not repeat it.
				if (Tools.GameLevel == 1) {
					if (juQingState == -1) {
						isDuiHua = true;
						juQingState = 0;
					}
				} else if (Tools.GameLevel == 2) {
					if (juQingState == 2) {
						isDuiHua = true;
						juQingState = 3;
					}
				} else if (Tools.GameLevel == 10) {
					if (juQingState == 3) {
						isDuiHua = true;
						juQingState = 4;
					}
				} else if (Tools.GameLevel == 3) {
					if (juQingState == 4) {
						isDuiHua = true;
						juQingState = 5;
					}
				} else if (Tools.GameLevel == 11) {
					if (juQingState == 5) {
						isDuiHua = true;
						juQingState = 6;
					}
				}

				if (isDuiHua) {
					paintKuanPing(g, juQingState);
					if (duiHua != 0) {
						paintDuiHua(g, duiHua1, juQingState);
					}

				}
				break;
			case 3:
				MyMenu.paintMenu(g);
				break;
			// Saves during paint and returns to play on the next frame; nothing is drawn in this
			// frame.
			case 4:
				saveRecord();
				GameState = 2;
				break;
			case 5:
				drawLoad(g);
				break;
			case 6:
				if (help != null) {
					help.drawHelp(g);
				}
				break;
			// Death screen: black background, letterbox and script 8. The two soft-key icons
			// appear only once the script's end is visible (huan == 2).
			case 7:
				error = "Restart";
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g.setColor(0);
				g.fillRect(0, 0, Tools.Width, Tools.Height);
				paintKuanPing(g, 8);
				if (duiHua != 0) {
					paintDuiHua(g, duiHua1, 8);
				}
				if (huan == 2) {
					g.setClip(0, 0, Tools.Width, Tools.Height);
					g.drawImage(Menu.dui, 20, Tools.Height - fontH - 14,
							Graphics.LEFT | Graphics.TOP);
					g.drawImage(Menu.cuo, Tools.Width - 20 - Menu.dui.getWidth(),
							Tools.Height - fontH - 14, Graphics.LEFT
									| Graphics.TOP);
				}
				break;
			case 12:
				if (loading) {
					drawLoad(g);
				} else {
					paintPause(g);// 在进行PAUSE时不刷新GameState=2状态
				}
				break;
			case 13:
				paintQiePing(g);
				break;
			case 15:
				g.setClip(0, 0, Tools.Width, Tools.Height);
				if (end == null) {
					try {
						end = loadImage("end.png");
					} catch (Exception e) {
						System.out.println("noImage" + e.toString());
					}
				}
				g.drawImage(end, 0, 0, Graphics.LEFT | Graphics.TOP);
				break;
			case 17:
				about.paintAbout(g);
				break;

			}
		}
		// Paints white over any part of a 240x320 area outside the logical screen size; with
		// Tools.Width 176, the strip from x = 176 to 240 is filled.
		g.setClip(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.fillRect(Tools.Width, 0, 240 - Tools.Width, 320);
		g.fillRect(0, Tools.Height, 240, 320 - Tools.Height);
	}

	/**
	 * Stage label assigned at each loading step and in some paint paths.
	 */
	private String error = "s";

	/**
	 * Blinks a two-frame image at the bottom-right corner. For four ticks the left half is clipped
	 * and shown; for the next four, the image is drawn a full width further left and clipped so
	 * its right half shows one pixel higher.
	 */
	public static void paintBlack(Graphics g) {
		Action++;
		if (Action % 8 < 4) {
			g.setClip(Tools.Width - back.getWidth() / 2 - 5, Tools.Height
					- back.getHeight() - 5, back.getWidth() / 2 - 1, back
					.getHeight());
			g.drawImage(back, Tools.Width - back.getWidth() / 2 - 5,
					Tools.Height - back.getHeight() - 5, Graphics.LEFT
							| Graphics.TOP);
		} else {
			g.setClip(Tools.Width - back.getWidth() / 2 - 5 - 1, Tools.Height
					- back.getHeight() - 6, back.getWidth() / 2 + 2, back
					.getHeight());
			g.drawImage(back, Tools.Width - back.getWidth() - 5, Tools.Height
					- back.getHeight() - 6, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Draws the current scene without animating or moving anything; used behind the pause panel
	 * and the door wipe so they look frozen.
	 */
	private void paintBack(Graphics g) {
		piantMap(g);

		for (int i = 0; i < BackController.Get_SpriteCount(); i++) {
			BackController.PaintSignleAnimation(g, i);
		}
		for (int i = 0; i < BackNpc.Get_SpriteCount(); i++) {// 画被拆掉门
			if (!BackNpc.Get_Dead(i))
				BackNpc.PaintSignleAnimation(g, i);
		}

		for (int i = 0; i < LinShiNpc.Get_SpriteCount(); i++) {// 画刺骨钉
			if (!LinShiNpc.Get_Dead(i))
				LinShiNpc.PaintSignleAnimation(g, i);
		}
		for (int i = 0; i < men.Get_SpriteCount(); i++) {// 画门

			if (!men.Get_Dead(i))
				men.PaintSignleAnimation(g, i);
		}
		for (int i = 0; i < npc.Get_SpriteCount(); i++) {// 画NPC
			if (!npc.Get_Dead(i))
				npc.PaintSignleAnimation(g, i);
		}
		for (int i = 0; i < hero.Get_SpriteCount(); i++) { // 画hero
			if (i == 0) {
				hero.PaintSignleAnimation(g, i);
			} else {
				hero.PaintSignleAnimation(g, i);

			}
		}
		for (int i = 0; i < anNiu.Get_SpriteCount(); i++) { // 用于画按钮（按钮有可能与NPC是同一个物件）
			if (Tools.PlayWithNPC(anNiu, i))
				anNiu.PaintSignleAnimation(g, i);
		}
		for (int i = 0; i < LinShiAnNiu.Get_SpriteCount(); i++) {// 画炸弹
			if (!LinShiAnNiu.Get_Dead(i))
				LinShiAnNiu.PaintSignleAnimation(g, i);
		}

	}

	/**
	 * qie is the wipe's sweep angle in degrees and ping its phase: 0 while covering, 1 while
	 * uncovering.
	 */
	private int qie = 0;
	private int ping = 0;

	/**
	 * Door wipe: a black sector grows 10 degrees per frame (36 frames) until it covers the screen.
	 * At full cover the scene swaps, then the sector shrinks back and play resumes. The arc's
	 * bounding box is three times the screen so its edge clears the corners.
	 */
	private void paintQiePing(Graphics g) {

		paintBack(g);
		if (ping == 0) {
			qie += 10;
			if (qie >= 360) {
				ping = 1;
				theKey = 0;
				// Entering a room saves the outside hero and map positions into MPlayer fields.
				// The map moves to the level's room column at guanKa and to row biaoShi - 30, 320
				// pixels per row, so door tile 32 gives y = 640. The hero is placed on the door
				// point whose Var1 matches that row, or at 0,0 if none matches.
				if (!inRoom) {
					inRoom = true;
					MPlayer.heroX = hero.Get_PosX(0);
					MPlayer.heroY = hero.Get_PosY(0);
					MPlayer.mapX = Map.GetWorld_X();
					MPlayer.mapY = Map.GetWorld_Y();

					if (Tools.GameLevel > 0) {
						Map.SetPosition(guanKa[Tools.GameLevel - 1],
								320 * (biaoShi - 30));
					}
					int x = 0, y = 0;
					for (int i = 0; i < jinMenDian.Get_SpriteCount(); i++) {
						if (biaoShi - 30 == jinMenDian.Get_Var1(i)) {
							x = jinMenDian.Get_PosX(i);
							y = jinMenDian.Get_PosY(i);
						}
					}
					hero.Set_Position(0, x, y);
				} else {
					inRoom = false;
					hero.ChangeAction(0, 35, 0);
					Map.SetPosition(MPlayer.mapX, MPlayer.mapY);
					hero.Set_Position(0, MPlayer.heroX, MPlayer.heroY);
					System.out.println("mapx" + MPlayer.mapX + "mapy"
							+ MPlayer.mapY + "herox" + MPlayer.heroX + "heroy"
							+ MPlayer.heroY);
				}
				hero.ChangeAction(0, 35, 0);
			}
		} else if (ping == 1) {
			qie -= 10;
			if (qie <= 0) {
				ping = 0;
				GameState = 2;
			}
		}
		g.setClip(0, 0, Tools.Width, Tools.Height);

		g.fillArc(-Tools.Width, -Tools.Height, Tools.Width * 3,
				Tools.Height * 3, 0, qie);
	}

	private byte yu = 0;

	/**
	 * Animates the selection marker on pause row state, 34 pixels per row. The marker cycles
	 * through the strip's rows 0, 1, 2, 1, and the byte counter is reset when it overflows to a
	 * negative value.
	 */
	private void paintYu(Graphics g, int state) {
		yu++;
		if (yu < 0) {
			yu = 0;
		}
		int x = (Tools.Width - pause01.getWidth()) / 2 + 30;
		int y = (Tools.Height - pause01.getHeight()) / 2 + 60 + state * 34;
		g.setClip(x, y, pause09.getWidth(), pause09.getHeight() / 3);
		if (yu % 4 == 0) {
			g.drawImage(pause09, x, y, Graphics.LEFT | Graphics.TOP);
		} else if (yu % 4 == 1) {
			g.drawImage(pause09, x, y - pause09.getHeight() / 3, Graphics.LEFT
					| Graphics.TOP);
		} else if (yu % 4 == 2) {
			g.drawImage(pause09, x, y - pause09.getHeight() / 3 * 2,
					Graphics.LEFT | Graphics.TOP);
		} else if (yu % 4 == 3) {
			g.drawImage(pause09, x, y - pause09.getHeight() / 3, Graphics.LEFT
					| Graphics.TOP);
		}
	}

	/**
	 * xueCount drives the HUD blink in paintXue and cycles 0 to 30; mapAction is the background
	 * scroll phase, 0 to 320.
	 */
	private byte xueCount;
	int mapAction;

	/**
	 * HUD: the portrait frame, an overlay shown for 3 of every 31 frames, and a health bar clipped
	 * to life / lifeMax of its width. A bar 80 pixels wide at life 5 of 10 shows 40 pixels; the
	 * multiplication comes before the division so integer math does not truncate to 0.
	 */
	private void paintXue(Graphics g) {
		g.setClip(0, 0, Tools.Width, Tools.Height);
		xueCount++;
		if (xueCount > 30) {
			xueCount = 0;
		}
		g.drawImage(tou01, 5, 5, Graphics.LEFT | Graphics.TOP);

		if (xueCount > 27) {
			g.drawImage(tou03, 8, 7, Graphics.LEFT | Graphics.TOP);
		}

		g.setClip(40, 13, tou02.getWidth() * MPlayer.life / MPlayer.lifeMax,
				Tools.Height);

		g.drawImage(tou02, 40, 13, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Pause panel animation. While opening, pauseAction climbs to 19, showing frames 07 down to 02
	 * and then the full panel. While closing, it counts back to 0 and then acts on the chosen row:
	 * resume, help, or back to the menu through loadThread. The sound row never starts a close.
	 * Each row's marker appears only once the opening frame that reveals that row has been
	 * reached.
	 */
	private void paintPause(Graphics g) { // 暂停 GAMESTATE=12
		paintBack(g);
		g.setClip(0, 0, Tools.Width, Tools.Height);
		int x = (Tools.Width - pause01.getWidth()) / 2;
		int y = (Tools.Height - pause01.getHeight()) / 2;
		if (pauseStart == 0) {
			if (pauseAction <= 18) {
				pauseAction++;
			}
		} else {
			if (pauseAction > 0) {
				pauseAction--;
			} else {
				if (pauseState == 0) { // 继续游戏
					pauseAction = 0;
					pauseStart = 0;
					pauseState = 0;
					GameState = 2;
				} else if (pauseState == 1) { // 帮助
					GameState = 6;
				} else if (pauseState == 3) { // 返回主菜单
					pauseAction = 0;
					pauseStart = 0;
					pauseState = 0;
					xuanGuan = false;
					gameStarted = false;
					inRoom = false;
					loadThread();
					Menu.menuStart = 8;
					Menu.menuState = 1;
					GameState = 5;
				}
			}
		}

		if (pauseAction > 0 && pauseAction <= 3) {
			g
					.drawImage(pause07, x, y, Graphics.LEFT
							| Graphics.TOP);
		} else if (pauseAction > 3 && pauseAction <= 6) {
			g
					.drawImage(pause06, x, y, Graphics.LEFT
							| Graphics.TOP);
		} else if (pauseAction > 6 && pauseAction <= 9) {
			g
					.drawImage(pause05, x, y, Graphics.LEFT
							| Graphics.TOP);
		} else if (pauseAction > 9 && pauseAction <= 12) {
			g
					.drawImage(pause04, x, y, Graphics.LEFT
							| Graphics.TOP);
		} else if (pauseAction > 12 && pauseAction <= 15) {
			g
					.drawImage(pause03, x, y, Graphics.LEFT
							| Graphics.TOP);
			if (!Tools.SoundState) {
				g.drawImage(pause08, x + 118, y + 127, Graphics.LEFT
						| Graphics.TOP);
			}
		} else if (pauseAction > 15 && pauseAction <= 18) {
			g
					.drawImage(pause02, x, y, Graphics.LEFT
							| Graphics.TOP);
			if (!Tools.SoundState) {
				g.drawImage(pause08, x + 118, y + 127, Graphics.LEFT
						| Graphics.TOP);
			}
		} else if (pauseAction > 18) {
			g.drawImage(pause01, x, y, Graphics.LEFT | Graphics.TOP);
			if (!Tools.SoundState) {
				g.drawImage(pause08, x + 118, y + 127, Graphics.LEFT
						| Graphics.TOP);
			}
		}

		if (pauseState == 3 && pauseAction > 15) {
			paintYu(g, pauseState);
		} else if (pauseState == 2) {
			paintYu(g, pauseState);
		} else if (pauseState == 1 && pauseAction > 9) {
			paintYu(g, pauseState);
		} else if (pauseState == 0 && pauseAction > 6) {
			paintYu(g, pauseState);
		}

	}

	/**
	 * Scrolling on levels 10 and above keeps the hero's screen X inside 100 to 140, moving at most
	 * 15 pixels per frame: screen X 90 gives -10, and 80 gives -15. During frames 70 to 78 the map
	 * is pushed 10 pixels instead, in the facing direction.
	 */
	private void mapMove2() {
		if (Map.GetGraXFMX(hero.Get_PosX(0)) <= 100) {
			if (Map.GetGraXFMX(hero.Get_PosX(0)) - 100 <= -15) {
				Map.Set_Vx(-15);
			} else {
				Map.Set_Vx(Map.GetGraXFMX(hero.Get_PosX(0)) - 100);
			}
		} else if (Map.GetGraXFMX(hero.Get_PosX(0)) >= 140) {
			if (Map.GetGraXFMX(hero.Get_PosX(0)) - 140 >= 15) {
				Map.Set_Vx(15);
			} else {
				Map.Set_Vx(Map.GetGraXFMX(hero.Get_PosX(0)) - 140);
			}
		} else {
			Map.Set_Vx(0);
		}
		// 击退
		if (hero.Get_RecentFrame(0) >= 70 && hero.Get_RecentFrame(0) <= 78) {
			if (hero.Get_FaceLeft(0)) {
				Map.Set_Vx(-10);
			} else {
				Map.Set_Vx(10);
			}
			return;
		}
	}

	/**
	 * Scrolling below level 10. The knockback frames are handled first. The map then scrolls only
	 * while the hero moves in his facing direction, once past screen X 170 going left or 70 going
	 * right, capped at 15 pixels. It stops at the guanKa boundary on either side. Vertically it
	 * keeps screen Y within 190 to 210, also capped at 15.
	 */
	private void mapMove1() {
		// 击退
		if (hero.Get_RecentFrame(0) >= 70 && hero.Get_RecentFrame(0) <= 78) {
			if (hero.Get_FaceLeft(0)) {
				Map.Set_Vx(-10);
			} else {
				Map.Set_Vx(10);
			}
			return;
		}
		if (hero.Get_FaceLeft(0)) {
			if (hero.Get_Vx(0) < 0) {
				if (Map.GetGraXFMX(hero.Get_PosX(0)) <= 170) {
					if (Map.GetGraXFMX(hero.Get_PosX(0)) - 170 <= -15) {
						Map.Set_Vx(-15);
					} else {
						Map.Set_Vx(Map.GetGraXFMX(hero.Get_PosX(0)) - 170);
					}
					if (Tools.GameLevel > 0
							&& Map.GetWorld_X() <= guanKa[Tools.GameLevel - 1]
							&& hero.Get_PosX(0) > guanKa[Tools.GameLevel - 1]) {
						Map.Set_Vx(0);
					}
				} else {
					Map.Set_Vx(0);
				}
			} else {
				Map.Set_Vx(0);
			}
		} else {
			if (hero.Get_Vx(0) > 0) {
				if (Map.GetGraXFMX(hero.Get_PosX(0)) >= 70) {
					if (Map.GetGraXFMX(hero.Get_PosX(0)) - 70 >= 15) {
						Map.Set_Vx(15);
					} else {
						Map.Set_Vx(Map.GetGraXFMX(hero.Get_PosX(0)) - 70);
					}
					if (Tools.GameLevel > 0
							&& Map.GetWorld_X() >= guanKa[Tools.GameLevel - 1]
									- Tools.Width) {
						Map.Set_Vx(0);
					}
				} else {
					Map.Set_Vx(0);
				}
			} else {
				Map.Set_Vx(0);
			}
		}

		if (Tools.GameLevel < 10) {

			if (Map.GetGraYFMY(hero.Get_PosY(0)) >= 210) {
				if (Map.GetGraYFMY(hero.Get_PosY(0)) - 210 > 15) {
					Map.Set_Vy(15);
				} else {
					Map.Set_Vy(Map.GetGraYFMY(hero.Get_PosY(0)) - 210);
				}
			} else if (Map.GetGraYFMY(hero.Get_PosY(0)) <= 190) {
				if (Map.GetGraYFMY(hero.Get_PosY(0)) - 190 < -15) {
					Map.Set_Vy(-15);
				} else {
					Map.Set_Vy(Map.GetGraYFMY(hero.Get_PosY(0)) - 190);
				}
			} else {
				Map.Set_Vy(0);
			}
		}
	}

	/**
	 * Fade buffers: w and h are the fill area, srcRgbImage holds the image's pixels, and
	 * shadowRgbImage is the copy whose alpha is raised step by step; count counts fade frames in
	 * run().
	 */
	public int w, h;
	public int count;
	public Image srcImage;
	public int[] srcRgbImage;
	public int[] shadowRgbImage;
	public int imgWidth, imgHeight;

	/**
	 * Releases the fade buffers before a load so their memory is free for level data.
	 */
	public void cleanStart() {

		w = 0;
		h = 0;

		srcImage = null;
		imgWidth = 0;
		imgHeight = 0;
		srcRgbImage = null;
		shadowRgbImage = null;

	}

	/**
	 * Prepares the start-image fade. The image's pixels are copied, every alpha is cleared, and
	 * then each pixel whose source alpha is above zero gets alpha 1, so run() can raise them
	 * gradually.
	 */
	public void loadStart() {
		w = Tools.Width;
		h = Tools.Height;
		try {
			srcImage = loadImage("start.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		imgWidth = srcImage.getWidth();
		imgHeight = srcImage.getHeight();
		srcRgbImage = new int[imgWidth * imgHeight];
		try {
			srcImage.getRGB(srcRgbImage, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		try {
			shadowRgbImage = new int[srcRgbImage.length];
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		System.arraycopy(srcRgbImage, 0, shadowRgbImage, 0,
				shadowRgbImage.length);
		for (int i = 0; i < shadowRgbImage.length; i++) {
			shadowRgbImage[i] &= 0x00ffffff; // 清除alpha通道
		}
		System.out.println("ss2");
		for (int i = 0; i < shadowRgbImage.length; i++) {
			int alpha = (shadowRgbImage[i] & 0xff000000) >>> 24;
			int oldAlpha = (srcRgbImage[i] & 0xff000000) >>> 24;
			if (alpha < oldAlpha) {
				shadowRgbImage[i] = ((alpha + 1) << 24)
						| (shadowRgbImage[i] & 0x00ffffff);
			}
		}
		System.out.println("ss1111");
	}

	/**
	 * Draws the faded start image centred on black, with processAlpha set so partial alpha blends.
	 */
	public void paintStart(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.drawRGB(shadowRgbImage, 0, imgWidth, (w - imgWidth) / 2,
				(h - imgHeight) / 2, imgWidth, imgHeight, true);
	}

	/**
	 * Same preparation as loadStart, for the ending image, sized to the canvas.
	 */
	private void loadEnd() {
		w = getWidth();
		h = getHeight();
		try {
			srcImage = loadImage("end.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		imgWidth = srcImage.getWidth();
		imgHeight = srcImage.getHeight();
		srcRgbImage = new int[imgWidth * imgHeight];
		srcImage.getRGB(srcRgbImage, 0, imgWidth, 0, 0, imgWidth, imgHeight);
		shadowRgbImage = new int[srcRgbImage.length];
		System.arraycopy(srcRgbImage, 0, shadowRgbImage, 0,
				shadowRgbImage.length);
		for (int i = 0; i < shadowRgbImage.length; i++) {
			shadowRgbImage[i] &= 0x00ffffff; // 清除alpha通道
		}
		for (int i = 0; i < shadowRgbImage.length; i++) {
			int alpha = (shadowRgbImage[i] & 0xff000000) >>> 24;
			int oldAlpha = (srcRgbImage[i] & 0xff000000) >>> 24;
			if (alpha < oldAlpha) {
				shadowRgbImage[i] = ((alpha + 1) << 24)
						| (shadowRgbImage[i] & 0x00ffffff);
			}
		}
	}

	/**
	 * Draws the faded ending image centred on white.
	 */
	public void paintEnd(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);
		g.drawRGB(shadowRgbImage, 0, imgWidth, (w - imgWidth) / 2,
				(h - imgHeight) / 2, imgWidth, imgHeight, true);
		g.setColor(0, 255, 0);
	}

	/**
	 * One play frame. Sprites are animated, moved and made visible unless a dialogue is open, and
	 * the map scrolls unless the hero is in a room. The level-clear animation is checked before
	 * any painting. Then everything is painted back to front. Exceptions are caught so one bad
	 * frame does not stop the game loop.
	 */
	void UpdateGameGraphic(Graphics g) {
		try {
			if (!isDuiHua) { // 对话时不刷新精灵
				for (int i = 0; i < hero.Get_SpriteCount(); i++) {
					hero.Animate(i);
					hero.Move(i);
					hero.RefreshVisibility(i); // 显示刷新
				}

				for (int i = 0; i < men.Get_SpriteCount(); i++) {
					men.Animate(i);
					men.Move(i);
					men.RefreshVisibility(i); // 显示刷新
				}

				for (int i = 0; i < LinShiNpc.Get_SpriteCount(); i++) {
					LinShiNpc.Animate(i);
					LinShiNpc.Move(i);
					LinShiNpc.RefreshVisibility(i); // 显示刷新
				}
				for (int i = 0; i < LinShiAnNiu.Get_SpriteCount(); i++) {
					LinShiAnNiu.Animate(i);
					LinShiAnNiu.Move(i);
					LinShiAnNiu.RefreshVisibility(i); // 显示刷新
				}

				for (int i = 0; i < BackNpc.Get_SpriteCount(); i++) {
					BackNpc.Animate(i);
					BackNpc.Move(i);
					BackNpc.RefreshVisibility(i); // 显示刷新
				}
				for (int i = 0; i < npc.Get_SpriteCount(); i++) {
					npc.Animate(i);
					npc.Move(i);
					npc.RefreshVisibility(i); // 显示刷新
				}
				// Buttons animate but are never moved.
				for (int i = 0; i < anNiu.Get_SpriteCount(); i++) {
					anNiu.Animate(i);
					anNiu.RefreshVisibility(i); // 显示刷新
				}
				for (int i = 0; i < shiTou.Get_SpriteCount(); i++) {
					shiTou.Animate(i);
					shiTou.Move(i);
					shiTou.RefreshVisibility(i); // 显示刷新
				}
			}

			if (!inRoom) {// 移动地图
				if (Tools.GameLevel >= 10) {
					mapMove2();
					Map.MoveMap();
				} else {
					mapMove1();
					Map.MoveMap();
				}
			}

			// 通关动画结束，进入下一关
			if (hero.Get_RecentAction(0) == 25
					&& hero.Get_RecentFrame(0) == 98) {
				// The level order is 0, 1, 2, 10, 3, 11, then the final dialogue. Leaving level 0
				// needs at least two records in the "sms" store; otherwise the SMS prompt opens
				// and the level stays unchanged.
				if (Tools.GameLevel == 1) {
					Tools.GameLevel = 2;
				} else if (Tools.GameLevel == 2) {
					inRoom = false;
					Tools.GameLevel = 10;
				} else if (Tools.GameLevel == 0) {
					if (recordExist("sms") < 2) {
						gotoSms(1);
						return;
					}
					Tools.GameLevel = 1;
				} else if (Tools.GameLevel == 10) {
					Tools.GameLevel = 3;
				} else if (Tools.GameLevel == 3) {
					Tools.GameLevel = 11;
				} else if (Tools.GameLevel == 11) {
					isDuiHua = true;
					juQingState = 7;
					return;
				} else {
					gameStarted = false;
				}
				loadThread();
				return;
			}

			piantMap(g);

			for (int i = 0; i < BackController.Get_SpriteCount(); i++) {
				BackController.Animate(i);
				BackController.Move(i);
				BackController.RefreshVisibility(i);
				BackController.PaintSignleAnimation(g, i);
			}
			// 把NPC画在上方的时候，添加判断，NPC是否已消失

			for (int i = 0; i < BackNpc.Get_SpriteCount(); i++) {// 画被拆掉门
				// Draw order sets layering: back effects, removed doors, temporary NPCs, doors,
				// NPCs, hero, buttons, stones, bombs, then the map's top layer.
				if (!BackNpc.Get_Dead(i))
					BackNpc.PaintSignleAnimation(g, i);
			}
			for (int i = 0; i < LinShiNpc.Get_SpriteCount(); i++) {// 画刺骨钉
				if (!LinShiNpc.Get_Dead(i))
					LinShiNpc.PaintSignleAnimation(g, i);
			}
			for (int i = 0; i < men.Get_SpriteCount(); i++) {// 画门

				if (!men.Get_Dead(i))
					men.PaintSignleAnimation(g, i);
			}
			// On level 11, type-4 subtype-2 NPCs are drawn in a second pass so they appear above
			// the other NPCs.
			if (Tools.GameLevel == 11) {
				for (int i = 0; i < npc.Get_SpriteCount(); i++) {// 画NPC
					if (!npc.Get_Dead(i)
							&& (npc.Get_SpriteTypeId(i) != 4 || npc
									.Get_SubType(i) != 2))
						npc.PaintSignleAnimation(g, i);
				}
				for (int i = 0; i < npc.Get_SpriteCount(); i++) {// 画NPC
					if (!npc.Get_Dead(i) && npc.Get_SpriteTypeId(i) == 4
							&& npc.Get_SubType(i) == 2)
						npc.PaintSignleAnimation(g, i);
				}

			} else {
				for (int i = 0; i < npc.Get_SpriteCount(); i++) {// 画NPC
					if (!npc.Get_Dead(i))
						npc.PaintSignleAnimation(g, i);
				}
			}

			for (int i = 0; i < hero.Get_SpriteCount(); i++) { // 画hero
				if (i == 0) {

					// The hero is skipped on odd values of playerUnderAttack, so he flickers while
					// the counter runs.
					if (MPlayer.playerUnderAttack % 2 == 0) {
						hero.PaintSignleAnimation(g, i); // 主角要闪
					}
				} else {
					if (!hero.Get_Dead(i)) {
						hero.PaintSignleAnimation(g, i);
					}

				}
			}

			for (int i = 0; i < anNiu.Get_SpriteCount(); i++) { // 用于画按钮（按钮有可能与NPC是同一个物件）
				if (Tools.PlayWithNPC(anNiu, i))
					anNiu.PaintSignleAnimation(g, i);
			}
			for (int i = 0; i < shiTou.Get_SpriteCount(); i++) {// 画石头
				if (!shiTou.Get_Dead(i))
					shiTou.PaintSignleAnimation(g, i);
			}
			for (int i = 0; i < LinShiAnNiu.Get_SpriteCount(); i++) {// 画炸弹
				if (!LinShiAnNiu.Get_Dead(i))
					LinShiAnNiu.PaintSignleAnimation(g, i);
			}

			if (Tools.GameLevel > 0) {
				Map.paintLayer(g, 4);
			} else {
				Map.paintLayer(g, 3);
			}

			g.setClip(0, 0, Tools.Width, Tools.Height);
			g.drawImage(boold, Tools.Width, Tools.Height, Graphics.RIGHT
					| Graphics.BOTTOM);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("update game error: " + e.toString());
		}
	}

	/**
	 * Negative key codes are folded onto positive ones so all comparisons use one sign. The SMS
	 * overlay, when active, takes every key.
	 */
	protected void keyPressed(int key) {
		key = Math.abs(key);

		if (beSmsStatus) {
			smsKeyPressed(key);
			return;
		}

		switch (GameState) {
		case 2:
			if (isDuiHua) {
				// Input is accepted only after |duiHua| passes 12, once the box is fully open.
				// Each press scrolls a page unless the end has been reached. A pending switch
				// flips the speaker, and the box grows again from 1 on the other side. At the end
				// the dialogue closes, and juQingState 7 moves on to the ending image.
				if (duiHua > 12 || duiHua < -12) {
					if (huan != 2) {
						duiHuaKey++;
					}
					if (huan == 1) {
						if (duiHua > 0) {
							duiHua = -1;
						} else if (duiHua < 0) {
							duiHua = 1;
						}
						huan = 0;
					} else if (huan == 2) {
						isDuiHua = false;
						duiHuaKey = 0;
						duiHua = 0;
						huan = 0;
						kuanPing = 0;
						if (juQingState == 7) {
							Tools.CloseBKMusic();
							Tools.OpenBKMusic();
							GameState = 15;
						}
					}
				}

				return;
			} else {
				GameKeyPressed(key);// 游戏按键;

			}
			break;
		case 3:
			MyMenu.KeyPressed(key);

			break;
		case 6:
			help.KeyPressed(key);
			break;
		case 7:
			// Same paging as the play dialogue. At the end, the left soft key reruns Begin while
			// GameState is still 7, which restores the saved position and life, and then resumes
			// play; the right soft key returns to the menu.
			if (duiHua > 12 || duiHua < -12) {
				if (huan != 2) {
					duiHuaKey++;
				}
				if (huan == 1) {
					if (duiHua > 0) {
						duiHua = -1;
					} else if (duiHua < 0) {
						duiHua = 1;
					}
					huan = 0;
				} else if (huan == 2) {
					if (key == Tools.LeftSoftKey) {
						isDuiHua = false;
						duiHuaKey = 0;
						duiHua = 0;
						huan = 0;
						kuanPing = 0;
						Begin();
						GameState = 2;

					} else if (key == Tools.RightSoftKey) {
						gameStarted = false;
						loadThread();
					}
				}
			}
			break;
		case 9:
			if (key == Tools.LeftSoftKey) {
				if (gameStarted) {
					gameStarted = false;
					loadThread();
				} else {
					GameState = 3;
				}
			}

			break;
		case 12:
			pauseKeyPressed(key);
			break;
		case 15:
			gameStarted = false;
			loadThread();
			break;
		case 17:
			about.KeyPressed(key);
			break;

		}
	}

	/**
	 * Keys are ignored until the panel is fully open (pauseAction 19). Up and down wrap the row
	 * between 0 and 3. Fire on rows 0, 1 and 3 starts the closing animation, whose end paintPause
	 * handles; row 2 toggles sound at once and keeps the panel open.
	 */
	protected void pauseKeyPressed(int keyCode) {
		if (pauseAction >= 19) {
			if (keyCode == Tools.UP || keyCode == Tools.KEY_NUM2) {

				pauseState--;
				if (pauseState < 0) {
					pauseState = 3;
				}
			} else if (keyCode == Tools.DOWN || keyCode == Tools.KEY_NUM8) {

				pauseState++;
				if (pauseState > 3) {
					pauseState = 0;
				}
			} else if (keyCode == Tools.FIRE || keyCode == Tools.KEY_NUM5) {
				switch (pauseState) {
				case 0:
					pauseStart = 1;
					yu = 0;
					break;
				case 1:
					pauseStart = 1;
					break;
				case 2:
					if (Tools.SoundState) {
						Tools.SoundState = !Tools.SoundState;
						Tools.CloseBKMusic();
					} else {
						Tools.SoundState = !Tools.SoundState;
						Tools.OpenBKMusic();
					}
					break;
				case 3:
					pauseStart = 1;
					break;
				}
			}
		}
	}

	/**
	 * Door tile type (30 to 39) the hero pressed up on. paintQiePing uses biaoShi - 30 as the room
	 * row and the matching door point's Var1.
	 */
	private int biaoShi = 0;

	/**
	 * Maps a key to hero actions based on his current action; while actions 10 or 40 to 42 run,
	 * keys are ignored. Moves that attach to a rope or door first snap the hero to the centre of
	 * his 16-pixel column, x / 16 * 16 + 8, so x = 37 becomes 40.
	 */
	protected void GameKeyPressed(int keyCode) {
		if (hero.Get_RecentAction(0) == 10 || hero.Get_RecentAction(0) == 40
				|| hero.Get_RecentAction(0) == 41
				|| hero.Get_RecentAction(0) == 42) { // 击中动画不接收按键
			return;
		}
		if (keyCode == Tools.LEFT || keyCode == Tools.KEY_NUM4) {
			if (hero.Get_RecentAction(0) == 0 || hero.Get_RecentAction(0) == 14
					|| hero.Get_RecentAction(0) == 31) {
				hero.ChangeAction(0, 1, 0);
				hero.Set_FaceLeft(0, true);
			} else if (hero.Get_RecentAction(0) == 28) {// 攀爬时只改变朝向
				hero.Set_FaceLeft(0, true);
			}
			theKey = Tools.LEFT;
		} else if (keyCode == Tools.RIGHT || keyCode == Tools.KEY_NUM6) {
			if (hero.Get_RecentAction(0) == 0 || hero.Get_RecentAction(0) == 14
					|| hero.Get_RecentAction(0) == 31) {
				hero.ChangeAction(0, 1, 0);
				hero.Set_FaceLeft(0, false);
			} else if (hero.Get_RecentAction(0) == 28) {
				hero.Set_FaceLeft(0, false);
			}
			theKey = Tools.RIGHT;
		} else if (keyCode == Tools.DOWN || keyCode == Tools.KEY_NUM8) {
			// The tile is sampled 10 pixels above the hero's position.
			if (Map.GetTileTypeFromMap(hero.Get_PosX(0), hero.Get_PosY(0) - 10) == 25) {
				if (hero.Get_RecentAction(0) != 17) {
					hero.ChangeAction(0, 17, 0);
				}
			} else if (hero.Get_RecentAction(0) == 28) {
				if (MPlayer.OnShengsuo) {
					hero.Set_Position(0, hero.Get_PosX(0) / 16 * 16 + 8, hero.Get_PosY(0));
					hero.ChangeAction(0, 29, 0);// 绳索攀爬下动作
				}
			} else if (hero.Get_RecentAction(0) == 23) {
				hero.Set_FaceLeft(0, !hero.Get_FaceLeft(0));
				hero.ChangeAction(0, 3, 0);
			} else if (hero.Get_RecentAction(0) == 33) {
				hero.Set_FaceLeft(0, !hero.Get_FaceLeft(0));
				hero.ChangeAction(0, 3, 0);
			}
			theKey = Tools.DOWN;
		} else if (keyCode == Tools.UP || keyCode == Tools.KEY_NUM2) {

			// Tile types 30 to 39 are doors. Up on one starts action 34 and returns without
			// recording theKey.
			if (Map.GetTileTypeFromMap(hero.Get_PosX(0), hero.Get_PosY(0) - 10) >= 30
					&& Map.GetTileTypeFromMap(hero.Get_PosX(0), hero
							.Get_PosY(0) - 10) < 40) {
				biaoShi = Map.GetTileTypeFromMap(hero.Get_PosX(0), hero
						.Get_PosY(0) - 10);
				hero.ChangeAction(0, 34, 0);
				hero.Set_Position(0, hero.Get_PosX(0) / 16 * 16 + 8, hero
						.Get_PosY(0));
				return;
			} else if (hero.Get_RecentAction(0) == 0 || hero.Get_RecentAction(0) == 14 || hero.Get_RecentAction(0) == 28) {

				if (MPlayer.OnShengsuo) {
					hero.Set_Position(0, hero.Get_PosX(0) / 16 * 16 + 8, hero
							.Get_PosY(0));
					hero.ChangeAction(0, 8, 0);// 绳索攀爬上动作
				} else {
					hero.ChangeAction(0, 2, 0);
				}

			} else if (hero.Get_RecentAction(0) == 23) {
				hero.ChangeAction(0, 6, 0);
			} else if (hero.Get_RecentAction(0) == 33) {
				hero.ChangeAction(0, 5, 0);
			}

			theKey = Tools.UP;

		} else if (keyCode == Tools.FIRE || keyCode == Tools.KEY_NUM5) {

			// Attacks are allowed only while no switch animation runs (kaiGuan == -1). A press
			// during action 11 queues the follow-up action chosen by level instead of restarting
			// the attack.
			if (Npcs.kaiGuan == -1){ // 其他操作引起动画时不可发动攻击
				if (hero.Get_RecentAction(0) == 0
						|| hero.Get_RecentAction(0) == 14) {        
	                hero.ChangeAction(0, 11, 0);               
				} else if (hero.Get_RecentAction(0) == 11) {
	                if (MPlayer.playerAttacking >= 0) {
	                	if(Tools.GameLevel==10)
	    				{
	    					hero.Set_NextAction(0,(byte) 36);
	    				}		
	    				else if(Tools.GameLevel==11)
	    				{
	    					hero.Set_NextAction(0,(byte) 38);
	    				}
	    				else{
	    				hero.Set_NextAction(0,(byte) 12);
	    				}	
	                }
	            } else if (hero.Get_RecentAction(0) == 28) {// 绳索攀爬中按下攻击
					hero.ChangeAction(0, 2, 1);
				}
			}
			
			theKey = Tools.FIRE;

		} else if (keyCode == Tools.LeftSoftKey) {
			GameState = 12;
			pauseAction = 0;
		} else if (keyCode == Tools.RightSoftKey) {

			gotoSms(2);

			
		}
	}

	
	/**
	 * Releases matter only during play; other states ignore them.
	 */
	protected void keyReleased(int key) {
		key = Math.abs(key);
		switch (GameState) {
		case 2:
			GamekeyReleased(key);
			break;
		}
	}

	
	/**
	 * Releasing left or right while walking returns the hero to idle. Releasing up or down during
	 * rope movement queues the rope-hang action. theKey receives the matching release code.
	 */
	protected void GamekeyReleased(int keyCode) {
		if (keyCode == Tools.LEFT || keyCode == Tools.KEY_NUM4) {
			if (hero.Get_RecentAction(0) == 1) {
				hero.ChangeAction(0, 0, 0);
			}
			theKey = Tools.LEFT1;
		} else if (keyCode == Tools.RIGHT || keyCode == Tools.KEY_NUM6) {
			if (hero.Get_RecentAction(0) == 1) {
				hero.ChangeAction(0, 0, 0);
			}
			theKey = Tools.RIGHT1;
		} else if (keyCode == Tools.DOWN || keyCode == Tools.KEY_NUM8) {
			if (hero.Get_RecentAction(0) == 8 || hero.Get_RecentAction(0) == 29) {
				if (MPlayer.OnShengsuo) {
					hero.Set_NextAction(0, (byte) 28);
				}
			}
			theKey = Tools.DOWN1;
		} else if (keyCode == Tools.UP || keyCode == Tools.KEY_NUM2) {

			if (hero.Get_RecentAction(0) == 8 || hero.Get_RecentAction(0) == 29) {
				if (MPlayer.OnShengsuo) {
					hero.Set_NextAction(0, (byte) 28);
				}
			}
			theKey = Tools.UP1;
		} else if (keyCode == Tools.FIRE || keyCode == Tools.KEY_NUM5) {
			theKey = Tools.FIRE1;
		}
	}

	/**
	 * Loading bar: Action grows 2 per frame up to 180. The marker moves in 8-pixel steps (Action
	 * 50 places it 48 pixels along), and the fill is clipped to end at the marker, so the bar
	 * appears to grow.
	 */
	private void drawLoad(Graphics g) {
		Action += 2;
		if (Action > 180) {
			Action = 180;
		}
		int h = 60;
		g.setClip(0, 0, Tools.Width, Tools.Height);
		g.setColor(0);
		g.fillRect(0, 0, Tools.Width, Tools.Height);
		g.drawImage(loading1, 20, Tools.Height - loading1.getHeight() - h,
				Graphics.LEFT | Graphics.TOP);
		g.drawImage(loading2, 20 + loading1.getWidth() + Action / 8 * 8,
				Tools.Height - loading1.getHeight() - h, Graphics.LEFT
						| Graphics.TOP);
		g.setClip(0, 0, 20 + loading1.getWidth() + Action / 8 * 8, Tools.Height);
		for (int i = 0; i < Tools.Width / loading3.getWidth(); i++) {
			g.drawImage(loading3,
					20 + loading1.getWidth() + i * loading3.getWidth(),
					Tools.Height - loading1.getHeight() - h, Graphics.LEFT
							| Graphics.TOP);
		}
	}

	/**
	 * On the first frame the font metrics are measured from a full-width character for all later
	 * text layout. The first logo shows for 30 frames, then the second for 40 frames under 20
	 * white stripes that thin from 10 pixels at logoCnt 30 to none at 50. Finally both images are
	 * released and loading begins.
	 */
	private void paintLogo01(Graphics g) {
		if (logoCnt == 0) {
			g.setFont(Tools.GAMEFONT);
			fontW = g.getFont().charWidth('字');
			fontH = g.getFont().getHeight();
			if (loadImg0 == null) {
				loadImg0 = loadImage("logo.png");
			}
			if (loadImg2 == null) {
				loadImg2 = loadImage("Logo1.png");
			}
		}
		if (logoCnt < 30) {
			clean(g);
			g.setClip(0, 0, Tools.Width, Tools.Height);
			g
					.drawImage(loadImg0, Tools.Width / 2, Tools.Height / 2,
							Graphics.HCENTER | Graphics.VCENTER);
			logoCnt++;
		} else if (logoCnt < 70) {
			clean(g);
			g.setClip(0, 0, Tools.Width, Tools.Height);
			g
					.drawImage(loadImg2, Tools.Width / 2, Tools.Height / 2,
							Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xffffff);
			for (int i = 0; i < 20; i++) {
				g.fillRect(0, Tools.Height / 2 - loadImg2.getHeight() / 2 + i
						* 10, Tools.Width, 10 - (logoCnt - 30) / 2);
			}
			logoCnt++;
		} else {
			loadImg0 = null;
			loadImg2 = null;
			logoCnt = 0;
			loadThread();
		}
	}

	private void clean(Graphics g) {
		g.setClip(0, 0, Tools.Width, Tools.Height);
		g.setColor(0xffffff);
		g.fillRect(0, 0, Tools.Width, Tools.Height);
	}

	/**
	 * isLoad makes Begin restore from the record even outside state 7; Begin clears it after use.
	 * The DB fields hold values read back from the record.
	 */
	public static boolean isLoad = false;
	public static byte DBGameLevel = 0;
	public static byte DBlife = 0;
	public static byte DBroom;
	/**
	 * Handle shared by the three store helpers; each call opens and closes it within the call.
	 */
	RecordStore myStore;

	/**
	 * Reads record 1 of "dbs22", creating a 12-byte zero record on first run. Bytes 0 to 3 hold
	 * the hero and map position and 4 to 6 life, level and room flag. Bytes 7 to 10 hold the
	 * outside positions saved for room exits, converted at once to pixels with negative bytes read
	 * as 128 to 255. Byte 11 is the story state. Failures are printed and leave the fields
	 * unchanged.
	 */
	public void getRecord() {
		try {
			RecordStore r = RecordStore.openRecordStore("dbs22", true);
			if (r.getNumRecords() == 0) { // 首次运行
				byte b[] = new byte[12];
				r.addRecord(b, 0, b.length);
			}
			byte b[] = r.getRecord(1);

			heroX = b[0];
			heroY = b[1];
			mapX = b[2];
			mapY = b[3];
			DBlife = b[4];
			DBGameLevel = b[5];
			DBroom = b[6];
			if (b[7] >= 0) {// 负值按无符号字节还原
				MPlayer.heroX = b[7] * 16;
			} else {
				MPlayer.heroX = (b[7] + 256) * 16;
			}
			if (b[8] >= 0) {
				MPlayer.heroY = b[8] * 16;
			} else {
				MPlayer.heroY = (b[8] + 256) * 16;
			}
			if (b[9] >= 0) {
				MPlayer.mapX = b[9] * 16;
			} else {
				MPlayer.mapX = (b[9] + 256) * 16;
			}
			if (b[10] >= 0) {
				MPlayer.mapY = b[10] * 16;
			} else {
				MPlayer.mapY = (b[10] + 256) * 16;
			}

			DBjuQingState = b[11];

			r.closeRecordStore();
			System.gc();
		} catch (Exception e) {
			System.out.println("getRecord:" + e.toString());
		}
	}

	public void saveRecord() {

		try {
			RecordStore r = RecordStore.openRecordStore("dbs22", true);
			if (r.getNumRecords() == 0) { // 首次运行
				byte b[] = new byte[12];
				r.addRecord(b, 0, b.length);
			}
			byte room = 0;
			if (inRoom) {
				room = 1;
			}
			// Pixel positions are stored as tile numbers cast to bytes, so 0 to 255 tiles
			// round-trip through getRecord's +256 rule. For example, x = 3200 gives 200, stored as
			// -56 and read back as 3200. Sub-tile offsets are lost.
			byte b[] = { (byte) (hero.Get_PosX(0) / 16),
					(byte) (hero.Get_PosY(0) / 16),
					(byte) (Map.GetWorld_X() / 16),
					(byte) (Map.GetWorld_Y() / 16), (byte) (MPlayer.life),
					(byte) (Tools.GameLevel), room,
					(byte) (MPlayer.heroX / 16), (byte) (MPlayer.heroY / 16),
					(byte) (MPlayer.mapX / 16), (byte) (MPlayer.mapY / 16),
					juQingState };

			r.setRecord(1, b, 0, b.length);
			r.closeRecordStore();
			System.gc();

		} catch (Exception ex) {
			System.out.println("saveRecord:" + ex.toString());

		}

	}

	/**
	 * Appends data as a new record, creating the store if needed.
	 */
	protected void writeToStore(String recName, byte[] data) {
		try {
			myStore = RecordStore.openRecordStore(recName, true);
			myStore.addRecord(data, 0, data.length);
			myStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns record recIdx, or null if the store has fewer records or an error occurs.
	 */
	protected byte[] readFromStore(String recName, int recIdx) {
		byte[] data = null;
		try {
			myStore = RecordStore.openRecordStore(recName, true);
			if (myStore.getNumRecords() >= recIdx) {
				data = myStore.getRecord(recIdx);
			}
			myStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns the number of records in the store, 0 if it is empty or cannot be opened; the SMS
	 * flow counts records to decide whether its requirement is met.
	 */
	protected int recordExist(String recName) {
		int rExist = 0;
		try {
			myStore = RecordStore.openRecordStore(recName, true);
			if (myStore.getNumRecords() > 0) {
				rExist = myStore.getNumRecords();
			}
			myStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rExist;
	}

	/**
	 * beSmsStatus routes paint and keys to the SMS overlay. smsStatus is the prompt kind (1 from
	 * the level 0 exit, 2 from the right soft key in play). smsIdx is the step: 0 prompt, 1 sent,
	 * 2 failed. helpAction and helpSuper are the prompt text's current and last page.
	 */
	private static boolean beSmsStatus = false;
	private static int smsStatus;
	private int smsIdx;
	private byte helpAction;
	private byte helpSuper;

	/**
	 * Each successful send appends a one-byte record; only the number of records is checked later.
	 */
	private void writeSms(String rmsName) {
		try {
			byte[] data = { (byte) 1 };
			writeToStore(rmsName, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For prompt 1, the left soft key sends repeatedly until the "sms" store holds two records,
	 * stopping at the first failure with smsIdx 2; the right soft key abandons the game for the
	 * menu. Once the overlay closes after success, the level 0 exit check finds two records and
	 * advances. For prompt 2, one successful send followed by the right soft key refills life to
	 * lifeMax.
	 */
	private void smsKeyPressed(int keyCode) {
		switch (smsStatus) {
		case 1:
			if (smsIdx == 0) {
				if (keyCode == Tools.LeftSoftKey) {
					// 连续发送，直到记录满两条
					do {
						if (recordExist("sms") >= 2) {
							return;
						}
						if (!SmsSender.send(1)) {
							smsIdx = 2;
							return;
						}
						writeSms("sms");
					} while (recordExist("sms") < 2);
					smsIdx = 1;
				} else if (keyCode == Tools.RightSoftKey) {
					// 返回主菜单
					beSmsStatus = false;
					smsStatus = 0;
					smsIdx = 0;

					xuanGuan = false;
					gameStarted = false;
					inRoom = false;
					loadThread();
					Menu.menuStart = 8;
					Menu.menuState = 1;
					GameState = 5;

				} else if (keyCode == Tools.UP || keyCode == Tools.KEY_NUM2) {
					helpAction--;
					if (helpAction < 0) {
						helpAction = 0;
					}
				} else if (keyCode == Tools.DOWN || keyCode == Tools.KEY_NUM8) {

					helpAction++;
					if (helpAction > helpSuper) {
						helpAction = helpSuper;
					}
				}
			} else if (smsIdx == 1) {
				if (keyCode == Tools.RightSoftKey) {
					beSmsStatus = false;
					smsIdx = 0;
					smsStatus = 0;
				}
			} else if (smsIdx == 2) {
				if (keyCode == Tools.LeftSoftKey) {
					do {
						if (recordExist("sms") >= 2) {
							return;
						}
						if (!SmsSender.send(1)) {
							smsIdx = 2;
							return;
						}
						writeSms("sms");
					} while (recordExist("sms") < 2);
					smsIdx = 1;
				} else if (keyCode == Tools.RightSoftKey) {
					// 返回主菜单
					beSmsStatus = false;
					smsStatus = 0;
					smsIdx = 0;
					xuanGuan = false;
					gameStarted = false;
					inRoom = false;
					loadThread();
					Menu.menuStart = 8;
					Menu.menuState = 1;
					GameState = 5;
				}
			}
			break;
		case 2:
			if (smsIdx == 0) {
				if (keyCode == Tools.LeftSoftKey) {
					if (SmsSender.send(1)) {
						smsIdx = 1;
					} else {
						smsIdx = 2;
					}
				} else if (keyCode == Tools.RightSoftKey) {
					beSmsStatus = false;
					smsIdx = 0;
					smsStatus = 0;
				} else if (keyCode == Tools.UP || keyCode == Tools.KEY_NUM2) {
					helpAction--;
					if (helpAction < 0) {
						helpAction = 0;
					}
				} else if (keyCode == Tools.DOWN || keyCode == Tools.KEY_NUM8) {

					helpAction++;
					if (helpAction > helpSuper) {
						helpAction = helpSuper;
					}
				}
			} else if (smsIdx == 1) {
				if (keyCode == Tools.RightSoftKey) {
					// 人物加血
					MPlayer.life = MPlayer.lifeMax;
					beSmsStatus = false;
					smsIdx = 0;
					smsStatus = 0;
				}
			} else if (smsIdx == 2) {
				if (keyCode == Tools.LeftSoftKey) {
					if (SmsSender.send(1)) {
						smsIdx = 1;
					} else {
						smsIdx = 2;
					}
				}
				if (keyCode == Tools.RightSoftKey) {
					beSmsStatus = false;
					smsIdx = 0;
					smsStatus = 0;
				}
			}
			break;
		}

	}

	/**
	 * Draws an overlay screen in a framed panel above the bottom image. Indices 0 and 1 show
	 * prompt text with both soft-key icons, 2 the result after a successful send with only the
	 * right icon, and 3 the failure screen with both icons. Text is centred by character count
	 * times fontW.
	 */
	private void drawDuanDai(Graphics g, int i) {
		g.setClip(0, 0, Tools.Width, Tools.Height);
		try {
			paintKuang(g, kuang, 16, 16, Tools.Width - 32, Tools.Height - 32
					- boold.getHeight());

			g.setFont(Tools.GAMEFONT);
			g.setColor(0);
			if (i == 0) {
				showString(g, smsWord[0], 32, 32, Tools.Width - 64, Tools.Height - 84
						- boold.getHeight());
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g
						.drawImage(Menu.dui, 40, Tools.Height - 36
								- boold.getHeight() - Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
				g
						.drawImage(Menu.cuo, Tools.Width - 40
								- Menu.dui.getWidth(),
								Tools.Height - 36 - boold.getHeight()
										- Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
			} else if (i == 1) {
				showString(g, smsWord[1], 32, 32, Tools.Width - 64, Tools.Height - 84
						- boold.getHeight());
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g
						.drawImage(Menu.dui, 40, Tools.Height - 36
								- boold.getHeight() - Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
				g
						.drawImage(Menu.cuo, Tools.Width - 40
								- Menu.dui.getWidth(),
								Tools.Height - 36 - boold.getHeight()
										- Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
			} else if (i == 2) {
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g.setFont(Tools.GAMEFONT);
				g.drawString("发送成功", (Tools.Width - fontW * 4) / 2,
						Tools.Height / 2, Graphics.LEFT | Graphics.TOP);
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g
						.drawImage(Menu.cuo, Tools.Width - 40
								- Menu.dui.getWidth(),
								Tools.Height - 36 - boold.getHeight()
										- Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
			} else if (i == 3) {
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g.setFont(Tools.GAMEFONT);
				g.drawString("发送失败", (Tools.Width - fontW * 4) / 2, Tools.Height
						/ 2 - fontH - 4, Graphics.LEFT | Graphics.TOP);
				g.drawString("是否重新发送", (Tools.Width - fontW * 6) / 2, Tools.Height
						/ 2 + 4, Graphics.LEFT | Graphics.TOP);
				g.setClip(0, 0, Tools.Width, Tools.Height);
				g
						.drawImage(Menu.dui, 40, Tools.Height - 36
								- boold.getHeight() - Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
				g
						.drawImage(Menu.cuo, Tools.Width - 40
								- Menu.dui.getWidth(),
								Tools.Height - 36 - boold.getHeight()
										- Menu.dui.getHeight(),
								Graphics.LEFT | Graphics.TOP);
			}

		} catch (Exception e) {
			error = e.toString();
		}
	}

	/**
	 * Draws a frame of any size from an image cut into a 3x3 grid. Corners come from the four
	 * corner cells, edges and the centre are tiled from the middle cells, and the last tile in
	 * each direction is clipped to the remainder. With a 48-pixel image (16-pixel cells) and w =
	 * 100, top edge tiles run to x + 84, the last one 4 pixels wide, meeting the right corner. A w
	 * not wider than the image draws the whole image unscaled.
	 */
	private void paintKuang(Graphics g, Image kuang, int x, int y, int w, int h) {
		if (w > kuang.getWidth()) {
			g.setClip(x, y, kuang.getWidth() / 3, kuang.getHeight() / 3);
			g.drawImage(kuang, x, y, Graphics.LEFT | Graphics.TOP);
			g.setClip(x + w - kuang.getWidth() / 3, y + h - kuang.getHeight()
					/ 3, kuang.getWidth() / 3, kuang.getHeight() / 3);
			g.drawImage(kuang, x + w - kuang.getWidth(), y + h
					- kuang.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.setClip(x, y + h - kuang.getHeight() / 3, kuang.getWidth() / 3,
					kuang.getHeight() / 3);
			g.drawImage(kuang, x, y + h - kuang.getHeight(), Graphics.LEFT
					| Graphics.TOP);
			g.setClip(x + w - kuang.getWidth() / 3, y, kuang.getWidth() / 3,
					kuang.getHeight() / 3);
			g.drawImage(kuang, x + w - kuang.getWidth(), y, Graphics.LEFT
					| Graphics.TOP);// 左上，右下，左下，右上
			for (int i = 0; i < w / (kuang.getWidth() / 3) - 1; i++) {
				if (i == w / (kuang.getWidth() / 3) - 2) {
					g.setClip(x + kuang.getWidth() / 3 * (i + 1), y, w
							% (kuang.getWidth() / 3), kuang.getHeight() / 3);
					g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(x + kuang.getWidth() / 3 * (i + 1), y + h
							- kuang.getHeight() / 3, w
							% (kuang.getWidth() / 3), kuang.getHeight() / 3);
					g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y + h
							- kuang.getHeight(), Graphics.LEFT | Graphics.TOP);
				} else {
					g.setClip(x + kuang.getWidth() / 3 * (i + 1), y, kuang
							.getWidth() / 3, kuang.getHeight() / 3);
					g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(x + kuang.getWidth() / 3 * (i + 1), y + h
							- kuang.getHeight() / 3, kuang.getWidth() / 3,
							kuang.getHeight() / 3);
					g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y + h
							- kuang.getHeight(), Graphics.LEFT | Graphics.TOP);
				}
			}
			for (int i = 0; i < h / (kuang.getHeight() / 3) - 1; i++) {
				if (i == h / (kuang.getHeight() / 3) - 2) {
					g.setClip(x, y + kuang.getHeight() / 3 * (i + 1), kuang
							.getWidth() / 3, h % (kuang.getHeight() / 3));
					g.drawImage(kuang, x, y + kuang.getHeight() / 3 * i,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(x + w - kuang.getWidth() / 3, y + kuang.getHeight()
							/ 3 * (i + 1), kuang.getWidth() / 3, h
							% (kuang.getHeight() / 3));
					g.drawImage(kuang, x + w - kuang.getWidth(), y
							+ kuang.getHeight() / 3 * i, Graphics.LEFT
							| Graphics.TOP);
				} else {
					g.setClip(x, y + kuang.getHeight() / 3 * (i + 1), kuang
							.getWidth() / 3, kuang.getHeight() / 3);
					g.drawImage(kuang, x, y + kuang.getHeight() / 3 * i,
							Graphics.LEFT | Graphics.TOP);
					g.setClip(x + w - kuang.getWidth() / 3, y + kuang.getHeight()
							/ 3 * (i + 1), kuang.getWidth() / 3, kuang
							.getHeight() / 3);
					g.drawImage(kuang, x + w - kuang.getWidth(), y
							+ kuang.getHeight() / 3 * i, Graphics.LEFT
							| Graphics.TOP);
				}
			}
			for (int i = 0; i < w / (kuang.getWidth() / 3) - 1; i++) {
				for (int j = 0; j < h / (kuang.getHeight() / 3) - 1; j++) {
					if (i == w / (kuang.getWidth() / 3) - 2) {
						if (j == h / (kuang.getHeight() / 3) - 2) {
							g
									.setClip(x + kuang.getWidth() / 3 * (i + 1), y
											+ kuang.getHeight() / 3 * (j + 1), w
											% (kuang.getWidth() / 3), h
											% (kuang.getHeight() / 3));
							g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y
									+ kuang.getHeight() / 3 * j,
									Graphics.LEFT | Graphics.TOP);
						} else {
							g
									.setClip(x + kuang.getWidth() / 3 * (i + 1), y
											+ kuang.getHeight() / 3 * (j + 1), w
											% (kuang.getWidth() / 3), kuang
											.getHeight() / 3);
							g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y
									+ kuang.getHeight() / 3 * j,
									Graphics.LEFT | Graphics.TOP);
						}
					} else if (j == h / (kuang.getHeight() / 3) - 2) {
						g.setClip(x + kuang.getWidth() / 3 * (i + 1), y
								+ kuang.getHeight() / 3 * (j + 1), kuang
								.getWidth() / 3, h % (kuang.getHeight() / 3));
						g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y
								+ kuang.getHeight() / 3 * j, Graphics.LEFT
								| Graphics.TOP);
					} else {
						g.setClip(x + kuang.getWidth() / 3 * (i + 1), y
								+ kuang.getHeight() / 3 * (j + 1), kuang
								.getWidth() / 3, kuang.getHeight() / 3);
						g.drawImage(kuang, x + kuang.getWidth() / 3 * i, y
								+ kuang.getHeight() / 3 * j, Graphics.LEFT
								| Graphics.TOP);
					}
				}
			}
		} else {
			g.setClip(x, y, kuang.getWidth(), kuang.getHeight());
			g.drawImage(kuang, x, y, Graphics.LEFT | Graphics.TOP);
		}

	}

	/**
	 * Wraps text in fontW-wide cells with rows fontH + 4 high, paging by helpAction in steps of h
	 * rounded down to whole rows. '|' breaks the line, and '@' updates helpSuper when text extends
	 * beyond the current page, which limits down-scrolling in smsKeyPressed.
	 */
	private void showString(Graphics g, String str, int x, int y, int w, int h) {
		char[] chars = str.toCharArray();
		int tx = 0, ty = y, fonth = fontH + 4;
		g.setClip(x, y, w, h / fonth * fonth);
		for (int i = 0; i < chars.length; i++) {
			if (tx + fontW > w) { // 转行处理宽度判断
				tx = 0;
				ty += fonth;
			}
			if (chars[i] == '|') {
				if (tx != 0) {
					ty += fonth;
				}
				tx = 0;
			} else if (chars[i] == '@') {
				// 记录可翻页的最大页数
				int hy = ty - helpAction * (h / fonth * fonth);
				if (hy > h) {
					helpSuper = (byte) (helpAction + 1);
				}
			} else {
				if (ty - helpAction * (h / fonth * fonth) + fontH < y + h
						&& ty - helpAction * (h / fonth * fonth) > 0) {
					g.drawChar(chars[i], x + tx, ty - helpAction
							* (h / fonth * fonth), Graphics.LEFT | Graphics.TOP);
				}
				tx += fontW;
			}
		}
	}

	/**
	 * Maps prompt kind and step to a drawDuanDai screen; both prompt kinds share the success and
	 * failure screens.
	 */
	private void smsUI(Graphics g) {
		error = "smsIdx=" + smsIdx;
		switch (smsStatus) {
		case 1:
			if (smsIdx == 0) {
				drawDuanDai(g, 0);
			} else if (smsIdx == 1) {
				drawDuanDai(g, 2);
			} else if (smsIdx == 2) {
				drawDuanDai(g, 3);
			}
			break;
		case 2:
			if (smsIdx == 0) {
				drawDuanDai(g, 1);
			} else if (smsIdx == 1) {
				drawDuanDai(g, 2);
			} else if (smsIdx == 2) {
				drawDuanDai(g, 3);
			}
			break;
		}
	}

	/**
	 * Opens the overlay for a prompt kind. smsIdx is left as it is; every shown path that closes
	 * the overlay has already reset it to 0.
	 */
	public static void gotoSms(int index) {
		beSmsStatus = true;
		smsStatus = index;
	}

	/**
	 * Prompt texts for smsStatus 1 and 2, using showString's '|' and '@' marks.
	 */
	private String[] smsWord = {
			"|\u75db\u82e6\u554a!\u53ea\u6709\u6740\u622e\u624d\u80fd\u51cf\u8f7b\u6211\u9b54\u5316\u8eab\u4f53\u7684\u8150\u8680,\u53ea\u6709\u9003\u51fa\u53e4\u5893,\u6740\u6b7b\u5de8\u578b\u9b54\u795e,\u624d\u80fd\u7ec8\u6b62\u8840\u7684\u8bc5\u5492,\u4e0d\u80fd\u505c\u6b62\u524d\u8fdb\u554a.\u70b9\u201c\u786e\u8ba4\u201d\u53c2\u4e0e\u8292\u679c\u5feb\u4e50\u7ade\u6280\u5373\u53ef\u83b7\u9001\u6c38\u4e45\u6b63\u7248\u6fc0\u6d3b,\u5f00\u542f\u5168\u5173\u5361\u3002\u77ed\u4fe1\u8d392\u5143/\u6761\uff08\u51712\u6761\uff0c\u5408\u8ba14\u5143\uff09\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\uff1a01000000000@",
			"|\u751f\u547d\u592a\u5c11\u4e86,\u529b\u91cf\u5728\u51cf\u5f31,\u5feb\u5e2e\u6211\u7597\u4f24,\u52a0\u6ee1\u751f\u547d\uff1f\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u53c2\u4e0e\u8292\u679c\u5feb\u4e50\u7ade\u6280\u5373\u53ef\u83b7\u9001\u52a0\u6ee1\u751f\u547d\u3002\u77ed\u4fe1\u8d392\u5143/\u6761\uff08\u51711\u6761\uff0c\u5408\u8ba12\u5143\uff09\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u5ba2\u670d\uff1a01000000000@" };
}
