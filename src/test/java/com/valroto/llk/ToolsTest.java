/*
 * Uses the tool menu, opened with the right soft key, which pauses the board. Item 0 shuffles and
 * item 1 gives a hint, each costing one from a count that ScoreRecords also stores. With a count
 * at zero, the tool only shows a refusal effect and the count stays at 0.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class ToolsTest {
    @Test
    public void shuffleAndHintEachSpendOneAndOnlyWhileLeft() throws Exception {
        GameScreen2 board = startGame();
        // Selects the tile under the cursor, so the shuffle's effect on the selection can be seen.
        press(FIRE);
        assertTrue(number(board, "selectedIndex") != -1);
        press(RIGHT_SOFT);
        assertTrue(board.isPaused());
        press(DOWN);
        assertEquals(1, number(board, "menuIndex"));
        press(UP);
        assertEquals(0, number(board, "menuIndex"));
        press(FIRE);
        assertFalse(board.isPaused());
        assertEquals(-1, number(board, "selectedIndex")); // the shuffle drops the selection
        // A game starts with three shuffles, and one is spent here.
        assertEquals(2, number(board, "shuffleCount"));
        assertEquals(2, ScoreRecords.getInstance().getShuffleCount());
        int[] pair = (int[]) get(board, "hintPair");
        assertEquals(at(board, pair[0]).getVariant(), at(board, pair[1]).getVariant());
        // hintPair holds board indices x * 11 + y, which are split back into x and y here.
        assertTrue(canConnect(board, pair[0] / 11, pair[0] % 11, pair[1] / 11, pair[1] % 11));

        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        assertEquals(2, number(board, "hintCount"));
        // Both tiles of the hint pair get state 2, as a selected tile does.
        assertEquals(2, at(board, pair[0]).getState());
        assertEquals(2, at(board, pair[1]).getState());

        set(board, "shuffleCount", Integer.valueOf(0));
        set(board, "hintCount", Integer.valueOf(0));
        press(RIGHT_SOFT);
        // The menu index is still 1, so FIRE asks for a hint with none left, and effectType 2
        // shows the refusal.
        press(FIRE);
        assertEquals(2, number(board, "effectType"));
        assertEquals(0, number(board, "hintCount"));
        press(RIGHT_SOFT);
        press(UP);
        // UP goes to item 0, and a shuffle with none left gives effectType 3.
        press(FIRE);
        assertEquals(3, number(board, "effectType"));
        assertEquals(0, number(board, "shuffleCount"));

        // The right soft key both opens and closes the tool menu.
        press(RIGHT_SOFT);
        assertTrue(board.isPaused());
        press(RIGHT_SOFT);
        assertFalse(board.isPaused());
    }
}
