package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI device API. It wraps a MIDP 2.0 Graphics and draws a horizontal flip
 * for real with drawRegion and Sprite.TRANS_MIRROR.
 */
public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				if (manipulation == FLIP_HORIZONTAL) {
					g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
				} else {
					g.drawImage(img, x, y, anchor);
				}
			}
		};
	}
}
