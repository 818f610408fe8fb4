/*
 * Walks the exit path from the main menu. The exit prompt can be dismissed, while confirming it
 * leads to mode 18, whose right soft key stops the game loop and ends the MIDlet.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

public class ExitTest {
    @Test
    public void exitAsksThenTheMoreGamesScreenEndsTheMidlet() {
        GameScreen screen = toMenu();
        // From index 0, LEFT wraps to the last menu item, which FIRE opens as the exit prompt.
        press(LEFT);
        press(FIRE);
        assertTrue(screen.isExitPrompt());
        press(RIGHT_SOFT);
        assertFalse(screen.isExitPrompt());
        assertEquals(3, screen.mode);
        press(FIRE);
        // The left soft key confirms, and opens mode 18 instead of leaving at once.
        press(LEFT_SOFT);
        assertEquals(18, screen.mode);
        press(RIGHT_SOFT);
        assertEquals(Boolean.TRUE, get(GameCanvas.class, "stopRequested"));
        assertTrue(waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet), 3000));
    }
}
