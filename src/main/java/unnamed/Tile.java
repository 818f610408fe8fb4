/*
 * One board cell at a column and row that may hold a SpriteAnimation; its index is col * 11 + row,
 * so column 2, row 3 gives 25. Reading the occupant when its state is 4 removes the tile from the
 * board by index and empties the cell. setOccupant and draw both go through that check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.llk.GameScreen;

public final class Tile {
    private SpriteAnimation occupant;
    private int index = -1;
    private byte col = 0;
    private byte row = 0;

    public Tile(byte col, byte row) {
        this.col = col;
        this.row = row;
        this.index = col * 11 + row;
    }

    public final int getIndex() {
        return this.index;
    }

    public final SpriteAnimation getOccupant() {
        if (this.occupant != null && this.occupant.getState() == 4) {
            GameScreen.getBoard().removeTile(this.index);
            this.occupant = null;
        }
        return this.occupant;
    }

    public final void setOccupant(SpriteAnimation animationInstance) {
        this.occupant = animationInstance;
        getOccupant();
    }

    public final void draw(Graphics g) {
        if (getOccupant() != null) {
            // The row gives the x position and the column gives the y position.
            getOccupant().draw(g, GridPos.cellX(this.row), GridPos.cellY(this.col));
        }
    }

    public final byte getCol() {
        return this.col;
    }

    public final byte getRow() {
        return this.row;
    }
}
