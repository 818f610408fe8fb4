/*
 * Converts a grid column or row into the pixel centre of that cell, using the layout offsets and
 * cell sizes.
 */
package unnamed;

public final class GridPos implements LayoutConstants {
    public static int cellX(int col) {
        return offsetX + col * cellWidth + cellWidth / 2;
    }

    public static int cellY(int row) {
        return offsetY + row * cellHeight + cellHeight / 2;
    }
}
