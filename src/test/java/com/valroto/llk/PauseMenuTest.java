/*
 * Drives the four-item pause menu that the left soft key opens on the board: continue, sound, help
 * and back to the main menu. Sound and help return to the board with the game still paused. The
 * main-menu item first asks on a confirm panel.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void continueSoundHelpAndMainMenuThroughTheConfirmPanel() {
        GameScreen screen = screen();
        startGame();
        press(LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(screen, "paused"));
        // UP from item 0 wraps to the last item, 3.
        press(UP);
        assertEquals(3, number(screen, "pauseIndex"));
        press(DOWN);
        assertEquals(0, number(screen, "pauseIndex"));
        press(FIRE);
        assertEquals(Boolean.FALSE, get(screen, "paused"));

        press(LEFT_SOFT);
        press(DOWN);
        press(FIRE);
        // Item 1 opens the sound setting, and leaving it returns to the board (mode 14) with the
        // game still paused.
        assertEquals(7, screen.mode);
        press(RIGHT_SOFT);
        assertEquals(14, screen.mode);
        assertEquals(Boolean.TRUE, get(screen, "paused"));

        // The pause index is still 1, so a single DOWN reaches help.
        press(DOWN);
        press(FIRE);
        assertEquals(4, screen.mode);
        press(RIGHT_SOFT);
        assertEquals(14, screen.mode);
        assertEquals(Boolean.TRUE, get(screen, "paused"));

        press(DOWN);
        press(FIRE);
        // Panel style 4 is the confirm panel. The right soft key closes it (style -1) and stays on
        // the board. The left soft key accepts, which shows the main menu and clears the pause.
        assertEquals(4, screen.getPanelStyle());
        press(RIGHT_SOFT);
        assertEquals(-1, screen.getPanelStyle());
        assertEquals(14, screen.mode);
        press(FIRE);
        assertEquals(4, screen.getPanelStyle());
        press(LEFT_SOFT);
        assertEquals(3, screen.mode);
        assertEquals(-1, screen.getPanelStyle());
        assertEquals(Boolean.FALSE, get(screen, "paused"));
    }
}
