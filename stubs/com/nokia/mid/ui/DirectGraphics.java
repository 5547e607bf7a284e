package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI device API: the drawing surface that Animation.Paint uses for
 * mirrored sprites, with only the members it calls.
 */
public interface DirectGraphics {

	int FLIP_HORIZONTAL = 1;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
