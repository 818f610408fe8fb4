/*
 * Cell size comes from /zd.png: one eighteenth of its width and its full height, each plus 2
 * pixels.
 */
package unnamed;

public interface LayoutConstants {
    int cellWidth = ImageUtil.loadImage("/zd.png").getWidth() / 18 + 2;
    int cellHeight = ImageUtil.loadImage("/zd.png").getHeight() + 2;
    int offsetY = 35 - cellWidth;
    int offsetX = 6 - cellHeight;
}
