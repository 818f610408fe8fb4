/*
 * Keeps game progress and a high-score table in one RMS record. The singleton loads record 1 on
 * the first getInstance call, or writes the defaults if the store is empty. saveProgress and
 * addScore update the arrays in memory and rewrite the whole record. The record is a run of
 * big-endian ints: four progress values followed by seven scores. The store is opened and closed
 * around each load or save.
 */
package com.valroto.llk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;

/**
 * 分数记录
 */
public final class ScoreRecords {
    private static ScoreRecords instance = null;

    public static ScoreRecords getInstance() {
        // The first call loads or seeds the store. A read error is ignored, leaving the defaults
        // in place, and the store is closed either way.
        if (instance == null) {
            instance = new ScoreRecords();
            instance.openStore();
            try {
                if (instance.getStore().getNumRecords() == 0) {
                    instance.save();
                } else {
                    // RMS numbers records from 1, so record 1 is the one that save adds to an
                    // empty store.
                    byte data[] = instance.getStore().getRecord(1);
                    ByteArrayInputStream is = new ByteArrayInputStream(data);
                    DataInputStream in = new DataInputStream(is);
                    for (int ii = 0; ii < instance.values.length; ii++) {
                        instance.values[ii] = in.readInt();
                    }
                    for (int ii = 0; ii < instance.scores.length; ii++) {
                        instance.scores[ii] = in.readInt();
                    }
                }
            } catch (Exception ex) {
            } finally {
                instance.closeStore();
            }
        }
        return instance;
    }

    /**
     * Progress defaults read by the getters below: score 0, 3 shuffles, 3 hints, stage 0.
     */
    private int[] values = new int[]{
            0, 3, 3, 0
    };

    /**
     * High scores in descending order, kept that way by addScore; the array starts as seven zeros.
     */
    private int[] scores = new int[7];

    public final void resetProgress() {
        values = new int[]{
                0, 3, 3, 0
        };
    }

    /**
     * The RMS name to use when accessing.
     */
    private String rmsName = "";

    /**
     * The RMS Store.
     */
    private RecordStore recordStore = null;

    private void save() {
        this.openStore();
        try {
            // An empty store gets its first record; otherwise record 1 is overwritten with the
            // full serialized state.
            if (this.getStore().getNumRecords() == 0) {
                byte data[] = serialize();
                this.getStore().addRecord(data, 0, data.length);
            } else {
                byte data[] = serialize();
                this.getStore().setRecord(1, data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.closeStore();
        }
    }

    private byte[] serialize() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(os);
        for (int ii = 0; ii < values.length; ii++) {
            out.writeInt(values[ii]);
        }
        for (int ii = 0; ii < scores.length; ii++) {
            out.writeInt(scores[ii]);
        }
        return os.toByteArray();
    }

    private ScoreRecords() {
        this.rmsName = GameConfig.getInstance().getRecordStoreName();
    }

    /**
     * Open the RMS record store.
     */
    private void openStore() {
        // A missing name, or one shorter than two characters, is rejected before any RMS call.
        if ((rmsName == null) || (rmsName.length() < 2)) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }

        try {
            if (this.recordStore == null) {
                this.recordStore = RecordStore.openRecordStore(rmsName, true);
            }
        } catch (RecordStoreNotOpenException localRecordStoreNotOpenException) {
            localRecordStoreNotOpenException.printStackTrace();
        } catch (RecordStoreException localRecordStoreException) {
            localRecordStoreException.printStackTrace();
        }
    }

    /**
     * Close the RMS record store.
     */
    private void closeStore() {
        if (this.recordStore != null) {
            try {
                this.recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException localRecordStoreNotOpenException) {
                localRecordStoreNotOpenException.printStackTrace();
            } catch (RecordStoreException localRecordStoreException) {
                localRecordStoreException.printStackTrace();
            }
            this.recordStore = null;
        }
    }


    /**
     * Return the RMS record store, opening it if needed.
     *
     * @return the record store holding the values and scores.
     */
    private RecordStore getStore() {
        if (this.recordStore == null) {
            openStore();
        }
        return this.recordStore;
    }


    public final int getSavedScore() {
        return values[0];
    }

    public final int getShuffleCount() {
        return values[1];
    }

    public final int getHintCount() {
        return values[2];
    }

    public final int getStage() {
        return values[3];
    }

    /**
     * 存数值
     */
    public final void saveProgress(int score, int shuffleCount, int hintCount, int stage) {
        values[0] = score;
        values[1] = shuffleCount;
        values[2] = hintCount;
        values[3] = stage;
        this.save();
    }

    public final void addScore(int score) {
        int ii = 0;
        // Walks from index 5 toward 0, shifting each smaller score down one slot and dropping the
        // old last one. For [50, 40, 30, 0, 0, 0, 0] and 35, indices 5 to 2 shift, 40 stops the
        // loop, and scores[2] becomes 35, giving [50, 40, 35, 30, 0, 0, 0].
        for (ii = scores.length - 2; (ii >= 0) && (scores[ii] < score); ii--) {
            scores[ii + 1] = scores[ii];
        }
        // If the loop stopped at once, this only replaces the seventh score when the new one beats
        // it; a score equal to an existing one lands after it.
        if (scores[ii + 1] < score) {
            scores[ii + 1] = score;
        }
        // Recording a score also resets progress to the defaults and saves both.
        this.resetProgress();
        this.save();
    }

    /**
     * Returns the live array, so callers see later changes, and writing to it changes the table.
     */
    public final int[] getScores() {
        return scores;
    }
}
