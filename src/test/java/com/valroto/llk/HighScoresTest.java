/*
 * Adds three scores, opens the high-score item and compares the pager text, which lists six ranks
 * from highest down, with 0 on ranks not yet filled.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void listsSixRanksHighestFirst() {
        start();
        ScoreRecords.getInstance().addScore(50);
        ScoreRecords.getInstance().addScore(300);
        ScoreRecords.getInstance().addScore(120);
        GameScreen screen = toMenu();
        // Two steps right reach item 2, the high scores, shown as mode 15.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals(15, screen.mode);
        assertEquals("排名         分数\n\n第1名        300\n第2名        120\n第3名        50\n"
                + "第4名        0\n第5名        0\n第6名        0\n", get(screen.textPager, "text"));
        press(RIGHT_SOFT);
        assertEquals(3, screen.mode);
    }
}
