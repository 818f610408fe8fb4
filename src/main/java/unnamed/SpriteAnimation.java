/*
 * Draws one grid tile according to its state. States 0 and 1 draw the plain tile, 2 blinks it, 3
 * plays a burst animation and then switches to 4, and 4 draws nothing. The variant selects which
 * tile in the zd.png strip is used. setState resets the frame counter, so each state starts from
 * its first frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation implements LayoutConstants {
    private byte variant = 0;
    private byte state = 0;
    private int frame = 0;

    public SpriteAnimation(byte variant) {
        this.variant = variant;
        this.setState((byte)1);
    }

    public final void draw(Graphics g, int x, int y) {
        if (this.state != 4) {
            switch(this.state) {
                // After counting, this case falls through to default and draws the tile on every
                // frame where the counter stays below 5.
                case 2:
                    // blinking: every fifth frame the tile is skipped
                    ++this.frame;
                    if (this.frame >= 5) {
                        this.frame = 0;
                        return;
                    }
                default:
                    Image tiles = ImageUtil.loadImage("/zd.png");
                    // Each tile is two pixels smaller than a cell in both directions. Variant 3
                    // starts at x = 3 * (cellWidth - 2) in the strip.
                    int tileWidth = cellWidth - 2;
                    int tileHeight = cellHeight - 2;
                    ImageUtil.drawRegionAligned(g, tiles, tileWidth * this.variant, 0, tileWidth, tileHeight, 0, x, y + 1, 3);
                    break;
                case 3:
                    Image burst = ImageUtil.loadImage("/za.png");
                    // The sheet is split into four frames side by side. Frames 0 to 2 are drawn,
                    // and after the third the state becomes 4.
                    int frameWidth = burst.getWidth() / 4;
                    int frameHeight = burst.getHeight();
                    ImageUtil.drawRegionAligned(g, burst, frameWidth * this.frame, 0, frameWidth, frameHeight, 0, x, y + 1, 3);
                    ++this.frame;
                    if (this.frame == 3) {
                        this.setState((byte)4);
                    }
            }
        }
    }

    public final byte getState() {
        return this.state;
    }

    public final void setState(byte state) {
        this.state = state;
        this.frame = 0;
    }

    public final byte getVariant() {
        return this.variant;
    }
}
