import com.syribex.engine.act.SpriteController;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Shared constants, the background music and the box tests between the hero (Scene.hero, slot
 * 0) and other sprites.
 */
public class Tools {

	/** Screen size the layout reckons with. */
	public static int Width = 240;
	public static int Height = 320;

	/**
	 * Key codes after Scene.keyPressed takes Math.abs of the Nokia codes (up -1 ... right soft
	 * -7). The digits keep their character codes.
	 */
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;
	public static final int FIRE = 5;
	public static final int LeftSoftKey = 6;
	public static final int RightSoftKey = 7;
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM8 = '8';

	/** Marks in Scene.theKey for a released key; none equals a key code. */
	public static final int UP1 = 11;
	public static final int DOWN1 = 12;
	public static final int LEFT1 = 13;
	public static final int RIGHT1 = 14;
	public static final int FIRE1 = 15;

	public static Font GAMEFONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public static boolean SoundState = false;
	public static int GameLevel = 0;

	static Player bkMusic;

	/**
	 * Starts the background tune, looping, when sound is on and it is not already playing.
	 */
	public static void OpenBKMusic() {
		if (!SoundState || bkMusic != null) {
			return;
		}
		try {
			bkMusic = Manager.createPlayer("".getClass().getResourceAsStream("/music.mid"), "audio/midi");
			bkMusic.setLoopCount(-1);
			bkMusic.start();
		} catch (Throwable e) {
			System.out.println("OpenBKMusic: " + e.toString());
			CloseBKMusic();
		}
	}

	public static void CloseBKMusic() {
		if (bkMusic != null) {
			try {
				bkMusic.stop();
				bkMusic.close();
			} catch (Throwable e) {
				System.out.println("CloseBKMusic: " + e.toString());
			}
			bkMusic = null;
		}
	}

	/** The hero's body overlaps the sprite's body. */
	public static boolean PlayWithNPC(SpriteController n, int index) {
		return overlap(body(Scene.hero, 0), body(n, index));
	}

	/** The sprite's attack box hits the hero's body. */
	public static boolean NPCAttackPlay(SpriteController n, int index) {
		return overlap(attack(n, index), body(Scene.hero, 0));
	}

	/** The hero's attack box hits the sprite's body. */
	public static boolean PlayAttackNPC(SpriteController n, int index) {
		return PlayAttackNPC(n, index, 0);
	}

	/** The attack box of hero-controller sprite i (a boss shot) hits the sprite's body. */
	public static boolean PlayAttackNPC(SpriteController n, int index, int i) {
		return overlap(attack(Scene.hero, i), body(n, index));
	}

	/** The shot in hero-controller slot index hits the hero's body. */
	public static boolean DanAttackPlay(SpriteController s, int index) {
		return overlap(attack(s, index), body(Scene.hero, 0));
	}

	/** The hero's attack box hits the shot's body, which turns it back. */
	public static boolean PlayAttackDan(SpriteController s, int index) {
		return overlap(attack(Scene.hero, 0), body(s, index));
	}

	/** The boss hand hangs over the hero: their bodies overlap across, at any height. */
	public static boolean PlayWithboss(SpriteController n, int index) {
		int[] h = body(Scene.hero, 0);
		int[] b = body(n, index);
		return h != null && b != null && h[0] <= b[0] + b[2] && b[0] <= h[0] + h[2];
	}

	/** x, y, width, height of the body box, or null when BRX or BRY is 0. */
	private static int[] body(SpriteController s, int i) {
		if (s.Get_BRX(i) == 0 || s.Get_BRY(i) == 0) {
			return null;
		}
		return new int[] { s.Get_PosX(i) + s.Get_TLX(i), s.Get_PosY(i) + s.Get_TLY(i), s.Get_BRX(i), s.Get_BRY(i) };
	}

	/** x, y, width, height of the attack box, or null when AttackW or AttackH is 0. */
	private static int[] attack(SpriteController s, int i) {
		if (s.Get_AttackW(i) == 0 || s.Get_AttackH(i) == 0) {
			return null;
		}
		return new int[] { s.Get_PosX(i) + s.Get_AttackX(i), s.Get_PosY(i) + s.Get_AttackY(i), s.Get_AttackW(i),
				s.Get_AttackH(i) };
	}

	/** Edge-inclusive overlap, as Npcs.PlayZhuaNPC reckons it. */
	private static boolean overlap(int[] a, int[] b) {
		return a != null && b != null && a[0] <= b[0] + b[2] && b[0] <= a[0] + a[2] && a[1] <= b[1] + b[3]
				&& b[1] <= a[1] + a[3];
	}
}
