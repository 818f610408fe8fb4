/*
 * Checks that hiding the canvas or pausing the MIDlet suspends the game loop and freezes the clock
 * until a key press resumes it.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.GameConfig;

public class HiddenTest {
    @Test
    public void hiddenOrPausedTheGameWaitsForAnyKey() {
        GameScreen2 board = startGame();
        GameCanvas canvas = start();
        set(board, "lastTickTime", Long.valueOf(System.currentTimeMillis()));
        hide();
        int time = number(board, "timeLeft");
        sleep(1500);
        assertEquals(Boolean.TRUE, get(canvas, "suspended"));
        // No time is counted while the canvas is suspended.
        assertEquals(time, number(board, "timeLeft"));
        press(FIRE);
        assertEquals(Boolean.FALSE, get(canvas, "suspended"));
        assertTrue(waitFor(() -> number(board, "timeLeft") < time, 2000));

        ((GameMidlet) GameConfig.getInstance().getMidlet()).pauseApp();
        assertEquals(Boolean.TRUE, get(canvas, "suspended"));
        // This key only resumes the game, and the pause menu it would otherwise open stays closed.
        press(LEFT_SOFT);
        assertEquals(Boolean.FALSE, get(canvas, "suspended"));
        assertEquals(Boolean.FALSE, get(screen(), "paused"));
    }
}
