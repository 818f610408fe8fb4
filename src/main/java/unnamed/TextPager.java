/*
 * Wraps a string into lines that fit a box and draws them clipped to that box, scrolled by whole
 * lines. layoutText must run before paint, because it sets the font, the box and the line list.
 * paint restores the caller's clip afterwards and clears the dirty flag that scrollUp and
 * scrollDown set. clear drops the text, after which paint draws nothing until the next layoutText.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;
    /**
     * Index of the first line drawn. Lines above it are skipped and the rest move up.
     */
    private int scrollTop = 0;
    /**
     * After layout this is one less than the number of lines, which is the index of the last line.
     */
    private int lineCount;
    private int lineSpacing;
    private Vector lines;
    private int lineHeight;
    /**
     * Largest scrollTop at which the box is still full. It is 0 when all lines fit.
     */
    private int maxScroll = 0;
    private boolean dirty = false;
    private Font font;
    private int color;
    private int alignment = 0;
    private byte state = 0;
    private boolean visible = false;
    private int scrollOffset = 0;
    private int tick = 0;


    public final void scrollDown() {
        if (!this.isAtEnd()) {
            ++this.scrollTop;
            this.dirty = true;
        }

    }

    public final void scrollUp() {
        if (this.canScrollUp()) {
            --this.scrollTop;
            this.dirty = true;
        }

    }

    public final boolean canScrollUp() {
        return this.scrollTop > 0;
    }

    public final boolean canScrollDown() {
        return !this.isAtEnd();
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void clear() {
        this.text = null;
        this.lines = null;
        this.state = 0;
        this.scrollOffset = 0;
        this.tick = 0;
    }

    /**
     * Returns the same Vector the pager draws from, so a caller's changes show up on screen. For
     * empty text, no lines are added and lineCount ends at -1.
     */
    public final Vector layoutText(String text, Font font, int x, int y, int width, int height, int lineSpacing) {
        this.clear();
        this.text = text;
        this.scrollTop = 0;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineSpacing = lineSpacing;
        this.font = font;
        this.lineHeight = font.getHeight();
        this.lineCount = 0;
        this.lines = new Vector(5, 2);
        int start = 0;

        // break on newlines or when the line would exceed the box width
        for(int pos = 0; pos < text.length(); ++pos) {
            char ch;
            // Measures the line with the current character added. Once that width reaches the box
            // width, the line is cut before that character, which then starts the next line. A
            // newline is not kept; the next line starts after it.
            if ((ch = text.charAt(pos)) == '\n' || font.stringWidth(text.substring(start, pos + 1)) >= this.width) {
                this.lines.addElement(text.substring(start, pos));
                if (ch == '\n') {
                    start = pos + 1;
                } else {
                    start = pos;
                }

                ++this.lineCount;
            }

            // The last character closes the final line. Text ending in a newline therefore adds an
            // empty last line; for example "ab\n" gives "ab" and "".
            if (pos == text.length() - 1) {
                this.lines.addElement(text.substring(start, pos + 1));
                ++this.lineCount;
            }
        }

        --this.lineCount;
        // The number of visible lines is height / (lineHeight + lineSpacing). Six lines (lineCount
        // 5) in a 100-pixel box with 16-pixel lines gives 6 visible and maxScroll 5 - 6 + 1 = 0.
        this.maxScroll = this.lineCount - height / (this.lineHeight + this.lineSpacing) + 1;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

        return this.lines;
    }

    public final void paint(Graphics g) {
        if (this.text != null) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            this.paintLines(g);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            this.dirty = false;
        }
    }

    private void paintLines(Graphics g) {
        // The clip hides lines that fall below the box, even though every line from scrollTop to
        // the end is drawn.
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(this.color);
        g.setFont(this.font);

        for(int index = this.scrollTop; index < this.lines.size(); ++index) {
            String line = (String)this.lines.elementAt(index);
            this.drawLine(g, line, index);
        }

    }

    public final void setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
    }

    private void drawLine(Graphics g, String line, int index) {
        // Alignment 1 anchors each line TOP|RIGHT at the box's right edge, 2 anchors it
        // TOP|HCENTER at the box centre, and any other value anchors it TOP|LEFT at x.
        switch(this.alignment) {
            case 1:
                g.drawString(line, this.x + this.width, this.y + (index - this.scrollTop) * (this.lineHeight + this.lineSpacing), 24);
                break;
            case 2:
                g.drawString(line, this.x + (this.width >> 1), this.y + (index - this.scrollTop) * (this.lineHeight + this.lineSpacing), 17);
                break;
            default:
                g.drawString(line, this.x, this.y + (index - this.scrollTop) * (this.lineHeight + this.lineSpacing), 0);
        }

    }

    private boolean isAtEnd() {
        boolean atEnd;
        // Scrolling is at its end once scrollTop reaches either the last line index or maxScroll.
        if (this.scrollTop < this.lineCount && this.scrollTop < this.maxScroll) {
            atEnd = false;
        } else {
            atEnd = true;
        }

        return atEnd;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
