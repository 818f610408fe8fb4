/*
 * Checks that the top-score table keeps seven scores in descending order, and that scores and
 * saved progress come back the same after a reload from the record store.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class ScoreRecordsTest {
    @Test
    public void scoresStayInDescendingOrderInSevenSlots() {
        start();
        ScoreRecords records = ScoreRecords.getInstance();
        // Eight scores go into seven slots, so the lowest, 105, is pushed out.
        int[] added = {105, 140, 110, 170, 120, 160, 130, 150};
        for (int i = 0; i < added.length; i++) {
            records.addScore(added[i]);
        }
        records.addScore(100); // lower than all seven: the table keeps 110
        assertArrayEquals(new int[] {170, 160, 150, 140, 130, 120, 110}, records.getScores());
    }

    @Test
    public void whatIsSavedIsReadBackFromTheStore() {
        start();
        ScoreRecords.getInstance().addScore(90);
        // The arguments are in the same order as the getters below: score, shuffles, hints and
        // stage.
        ScoreRecords.getInstance().saveProgress(12, 1, 2, 3);
        int[] scores = ScoreRecords.getInstance().getScores().clone();
        set(ScoreRecords.class, "instance", null);
        ScoreRecords fresh = ScoreRecords.getInstance();
        assertArrayEquals(scores, fresh.getScores());
        assertArrayEquals(new int[] {12, 1, 2, 3},
                new int[] {fresh.getSavedScore(), fresh.getShuffleCount(), fresh.getHintCount(), fresh.getStage()});
    }
}
