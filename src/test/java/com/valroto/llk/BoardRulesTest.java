/*
 * Checks the board's path rule, what the game does when no move is left, and the packing of
 * columns on later stages. All three run on one board opened once for the class. Each test lays
 * tiles straight into the board's tile grid through Phone, so no result depends on a random deal.
 * Two of them set the cooldown field to 1 and then wait for what the running game loop does next.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class BoardRulesTest {
    /**
     * Shared by every test in the class, which is why the second test puts the result back to -1
     * at its end.
     */
    private static GameScreen2 board;

    @BeforeClass
    public static void openBoard() {
        board = startGame();
    }

    /** A full board without a move, with the given cells emptied (kind -1) or set to a kind. */
    private static void fullBoard(int[][] changes) {
        // Kinds in this layout run from 0 to 16 through (x * 9 + y) % 17, so the kind 17 the tests
        // place never matches a tile already on the board.
        int[][] placed = fullBoardWithoutMove();
        java.util.Vector kept = new java.util.Vector();
        for (int i = 0; i < placed.length; i++) {
            for (int j = 0; j < changes.length; j++) {
                if (placed[i][0] == changes[j][0] && placed[i][1] == changes[j][1]) {
                    placed[i][2] = changes[j][2];
                }
            }
            // A change to kind -1 drops the cell from the layout, so that tile is left empty.
            if (placed[i][2] >= 0) {
                kept.addElement(placed[i]);
            }
        }
        int[][] laid = new int[kept.size()][];
        kept.copyInto(laid);
        layOut(board, laid);
    }

    @Test
    public void pathsOfAtMostTwoTurnsOverEmptyCells() throws Exception {
        // On a full board, (5,3) and (5,7) are walled in. (1,2) and (1,7) sit in the outer column
        // and can join through the empty cells outside it.
        fullBoard(new int[][] {{5, 3, 17}, {5, 7, 17}, {1, 2, 17}, {1, 7, 17}, {8, 7, 17}});
        assertFalse(canConnect(board, 5, 3, 5, 7));
        assertTrue("two turns round the border", canConnect(board, 1, 2, 1, 7));
        assertFalse(canConnect(board, 5, 3, 8, 7));

        // Emptying (5,4) to (5,6) opens a straight line to (5,7), but (8,7) is still boxed in.
        fullBoard(new int[][] {{5, 3, 17}, {5, 4, -1}, {5, 5, -1}, {5, 6, -1}, {5, 7, 17}, {8, 7, 17}});
        assertTrue("straight line", canConnect(board, 5, 3, 5, 7));
        assertFalse(canConnect(board, 5, 3, 8, 7));

        // Also emptying (5,7), (6,7) and (7,7) gives a path down column 5 and along y 7 with a
        // single turn.
        fullBoard(new int[][] {{5, 3, 17}, {5, 4, -1}, {5, 5, -1}, {5, 6, -1}, {5, 7, -1}, {6, 7, -1}, {7, 7, -1},
                {8, 7, 17}});
        assertTrue("one turn", canConnect(board, 5, 3, 8, 7));
    }

    @Test
    public void aBoardWithoutMoveIsShuffledAtTheCostOfAShuffleOrEndsTheGame() {
        set(board, "shuffleCount", Integer.valueOf(1));
        layOut(board, fullBoardWithoutMove());
        set(board, "cooldown", Integer.valueOf(1));
        // With one shuffle left, the dead board is expected to spend it. The count falls to 0, the
        // game keeps running with result -1, the stored count follows, and the new hint pair is of
        // one kind.
        assertTrue(waitFor(() -> number(board, "shuffleCount") == 0, 2000));
        assertEquals(-1, board.getResult());
        assertEquals(0, ScoreRecords.getInstance().getShuffleCount());
        int[] pair = (int[]) get(board, "hintPair");
        assertEquals(at(board, pair[0]).getVariant(), at(board, pair[1]).getVariant());

        // The same dead board with no shuffle left ends the game with result 3.
        layOut(board, fullBoardWithoutMove());
        set(board, "cooldown", Integer.valueOf(1));
        assertTrue(waitFor(() -> board.getResult() == 3, 2000));
        set(board, "result", Byte.valueOf((byte) -1));
    }

    @Test
    public void fromTheSecondStageTheTilesLeftShiftAfterAMatch() {
        set(board, "stage", Integer.valueOf(1));
        // Stage 1 is the second stage. After the cooldown, the asserts expect column 3 to hold its
        // two tiles at y 1 and 2, and columns 7 and 9 to hold their single tiles at y 1.
        layOut(board, new int[][] {{3, 4, 5}, {3, 8, 5}, {7, 6, 9}, {9, 6, 9}});
        set(board, "cooldown", Integer.valueOf(1));
        assertTrue(waitFor(() -> at(board, 3, 4) == null, 2000));
        assertEquals(5, at(board, 3, 1).getVariant());
        assertEquals(5, at(board, 3, 2).getVariant());
        assertNull(at(board, 3, 8));
        assertEquals(9, at(board, 7, 1).getVariant());
        assertEquals(9, at(board, 9, 1).getVariant());
    }
}
