/*
 * Follows startup on a 240 by 320 canvas: the sound question in mode 1, then the logos, the cover
 * in mode 2, and the main menu on a key press.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.GameConfig;

public class StartTest {
    @Test
    public void soundQuestionThenLogosThenCoverThenMenu() {
        GameCanvas canvas = start();
        assertEquals(240, canvas.getWidth());
        assertEquals(320, canvas.getHeight());
        GameScreen screen = screen();
        assertEquals(1, screen.mode);
        // Keys are pressed only after ten frames, as toMenu also waits.
        assertTrue(waitFor(() -> number(screen, "frameCount") >= 10, 5000));
        // The left soft key answers yes and turns audio on, and the mode stays 1 while the logos
        // play.
        press(LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(GameConfig.getAudioPlayer(), "enabled"));
        assertEquals(1, screen.mode);
        assertTrue(waitFor(() -> screen.mode == 2, 8000));
        press(DOWN);
        assertEquals(3, screen.mode);
    }
}
