/*
 * Lets the clock run out on the second stage. The game should end with result 1, the score should
 * enter the top list, and the saved progress should return to a new game's values.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class TimeOutTest {
    @Test
    public void atZeroTheScoreEntersTheTopListAndProgressGoesBack() {
        GameScreen2 board = startGame();
        // '1' clears the first stage, and FIRE starts the next one, which is saved as stage 1.
        press('1');
        press(FIRE);
        ScoreRecords records = ScoreRecords.getInstance();
        assertEquals(1, records.getStage());
        set(board, "score", Integer.valueOf(120));
        set(board, "timeLeft", Integer.valueOf(2));
        set(board, "lastTickTime", Long.valueOf(System.currentTimeMillis()));
        assertTrue(waitFor(() -> number(board, "timeLeft") == 1, 1800));
        // At 1 second left the game is still running.
        assertEquals(-1, board.getResult());
        assertTrue(waitFor(() -> board.getResult() == 1, 1800));
        assertEquals(0, number(board, "timeLeft"));
        assertEquals(120, records.getScores()[0]);
        assertArrayEquals(new int[] {0, 3, 3, 0}, new int[] {records.getSavedScore(), records.getShuffleCount(),
                records.getHintCount(), records.getStage()});
    }
}
