/*
 * Plays on a fixed layout. The cursor wraps at the board's edges, and a pick of another kind or of
 * a walled-in tile of the same kind drops the selection. An adjacent pair bursts, adding score and
 * time and lowering the remaining count. A last match checks that the time bonus stops at 60.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

import unnamed.SpriteAnimation;

public class PlayTest {
    @Test
    public void cursorWrapsAndAMatchingPairBursts() {
        GameScreen2 board = startGame();
        int[][] placed = fullBoardWithoutMove();
        // the cursor starts on x 5, y 6: a pair of kind 17 there and one down, a third two to the right
        placed[4 * 9 + 5][2] = 17;
        placed[5 * 9 + 5][2] = 17;
        placed[4 * 9 + 7][2] = 17;
        layOut(board, placed);
        set(board, "timeLeft", Integer.valueOf(40));

        set(board, "cursorRow", Integer.valueOf(1));
        press(UP);
        assertEquals(10, number(board, "cursorRow"));
        set(board, "cursorColumn", Integer.valueOf(9));
        press(RIGHT);
        assertEquals(1, number(board, "cursorColumn"));
        set(board, "cursorRow", Integer.valueOf(5));
        set(board, "cursorColumn", Integer.valueOf(6));

        SpriteAnimation first = at(board, 5, 6);
        press(FIRE);
        // State 2 marks the selected tile, and 1 is the unselected state checked below.
        assertEquals(2, first.getState());
        press(LEFT);
        // (5,5) holds kind (5 * 9 + 5) % 17 = 16, not 17, so the pair is refused.
        press(FIRE); // another kind
        assertEquals(-1, number(board, "selectedIndex"));
        assertEquals(1, first.getState());
        assertNotNull(at(board, 5, 5));

        press(RIGHT);
        press(FIRE);
        press(RIGHT);
        press(RIGHT);
        // (5,8) is kind 17, but every cell around and between is filled, so no path exists and
        // nothing is scored.
        press(FIRE); // the same kind, walled in
        assertEquals(-1, number(board, "selectedIndex"));
        assertEquals(1, first.getState());
        assertNotNull(at(board, 5, 8));
        assertEquals(0, number(board, "score"));

        press(LEFT);
        press(LEFT);
        press(FIRE);
        press(DOWN);
        // (6,6) touches (5,6), so the pair connects and both tiles are gone once the burst has
        // played.
        press(FIRE);
        assertTrue(waitFor(() -> at(board, 5, 6) == null && at(board, 6, 6) == null, 3000));
        assertEquals(10 + 12, number(board, "score"));
        assertEquals(45, number(board, "timeLeft"));
        // 90 tiles less the matched pair.
        assertEquals(88, number(board, "remainingTiles"));

        set(board, "timeLeft", Integer.valueOf(58));
        set(board, "cooldown", Integer.valueOf(-1));
        layOut(board, new int[][] {{2, 2, 3}, {2, 3, 3}, {9, 9, 4}, {9, 8, 4}});
        set(board, "cursorRow", Integer.valueOf(2));
        set(board, "cursorColumn", Integer.valueOf(2));
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertTrue(waitFor(() -> at(board, 2, 3) == null, 3000));
        // 58 plus the bonus of 5 would be 63, but the time is held at 60.
        assertEquals(60, number(board, "timeLeft"));
    }
}
