/*
 * Clears a stage by matching its last pair and checks the saved progress. It then moves on with
 * FIRE, uses the '1' key as a further clear, resumes from the main menu, and checks the different
 * result when stage 9 is cleared.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class StageClearTest {
    @Test
    public void clearingSavesTheNextStageWhichFireOrTheMenuResumes() {
        GameScreen screen = screen();
        GameScreen2 board = startGame();
        ScoreRecords records = ScoreRecords.getInstance();
        set(board, "score", Integer.valueOf(30));
        // Only one pair is left, so matching it empties the board and gives result 0.
        layOut(board, new int[][] {{4, 4, 7}, {4, 5, 7}});
        set(board, "cursorRow", Integer.valueOf(4));
        set(board, "cursorColumn", Integer.valueOf(4));
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertTrue(waitFor(() -> board.getResult() == 0, 3000));
        // The score is 30 plus 22 for the pair. Shuffles and hints stand at 4, one more than a new
        // game's 3, and the next stage, 1, is saved.
        assertArrayEquals(new int[] {52, 4, 4, 1}, saved(records));

        press(FIRE);
        assertEquals(-1, board.getResult());
        assertEquals(1, number(board, "stage"));
        // The '1' key gives result 0 on the new stage, and each saved count steps up by one again.
        press('1');
        assertEquals(0, board.getResult());
        assertArrayEquals(new int[] {52, 5, 5, 2}, saved(records));

        press(RIGHT_SOFT);
        assertEquals(3, screen.mode);
        // FIRE on the first menu item continues from saved stage 2, with its five shuffles.
        press(FIRE);
        assertEquals(14, screen.mode);
        assertEquals(2, number(board, "stage"));
        assertEquals(5, number(board, "shuffleCount"));

        set(board, "stage", Integer.valueOf(9));
        // Clearing with stage 9 gives result 2. It puts 52 at the top of the score table and
        // resets the saved progress to a new game's values.
        press('1');
        assertEquals(2, board.getResult());
        assertEquals(52, records.getScores()[0]);
        assertArrayEquals(new int[] {0, 3, 3, 0}, saved(records));
    }

    /**
     * The saved values, in the order saveProgress takes them.
     */
    private static int[] saved(ScoreRecords records) {
        return new int[] {records.getSavedScore(), records.getShuffleCount(), records.getHintCount(), records.getStage()};
    }
}
