/*
 * Tiles one background image down the left edge of the screen, stepping by its height from y = 0
 * until the configured screen height is covered.
 */
package com.valroto.llk;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.ImageUtil;

public final class BackgroundTiles {
    public static void drawBackground(Graphics graphics) {
        Image tile = ImageUtil.loadImage("/tmbg.png");
        for (int ii = 0; ii < GameConfig.getInstance().getScreenHeight(); ii += tile.getHeight()) {
            ImageUtil.drawImageOrRegion(graphics, tile, 0, ii, 0);
        }
    }
}
