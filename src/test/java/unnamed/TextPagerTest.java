/*
 * Checks that TextPager breaks lines at newlines and where the next character would pass the
 * width. Also checks that its scrolling stays between the first line and the last full window.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class TextPagerTest {
    @Test
    public void linesBreakAtNewlinesAndAtTheWidth() {
        Phone.start();
        TextPager pager = new TextPager();
        assertEquals(Arrays.asList("ab", "cd"), pager.layoutText("ab\ncd", ImageUtil.smallFont, 0, 0, 200, 100, 0));
        int wide = ImageUtil.smallFont.stringWidth("中");
        // A width one pixel short of three characters fits two, so five characters give lines of
        // 2, 2 and 1.
        assertEquals(Arrays.asList("中中", "中中", "中"),
                pager.layoutText("中中中中中", ImageUtil.smallFont, 0, 0, 3 * wide - 1, 100, 0));
    }

    @Test
    public void scrollingStopsAtBothEnds() {
        Phone.start();
        TextPager pager = new TextPager();
        // Five lines in a window two lines high let the top line go from 0 to 3.
        pager.layoutText("1\n2\n3\n4\n5", ImageUtil.smallFont, 0, 0, 100, 2 * ImageUtil.smallFont.getHeight(), 0);
        assertFalse(pager.canScrollUp());
        int downs = 0;
        while (pager.canScrollDown()) {
            pager.scrollDown();
            downs++;
        }
        assertEquals(3, downs);
        // Scrolling down past the end keeps scrollTop at 3.
        pager.scrollDown();
        assertEquals(3, Phone.number(pager, "scrollTop"));
        pager.scrollUp();
        pager.scrollUp();
        pager.scrollUp();
        assertFalse(pager.canScrollUp());
        // Likewise, scrolling up at the top keeps it at 0.
        pager.scrollUp();
        assertEquals(0, Phone.number(pager, "scrollTop"));
    }
}
