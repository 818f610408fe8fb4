/*
 * Steps through the seven main-menu items in both directions, checks that the left soft key opens
 * the exit prompt, and checks that FIRE on the first item opens a running board.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void leftAndRightStepThroughSevenItemsAndWrap() {
        GameScreen screen = toMenu();
        assertEquals(3, screen.mode);
        int[] items = (int[]) get(screen, "menuItems");
        // The index wraps after the seventh item: the i-th press gives i % 7, so the loop ends
        // back at 0.
        for (int i = 1; i <= 7; i++) {
            press(RIGHT);
            assertEquals(i % 7, number(screen, "menuIndex"));
        }
        press(LEFT);
        assertEquals(6, number(screen, "menuIndex"));
        // menuItems holds the id of each slot, and the last slot holds 7.
        assertEquals(7, items[6]);
        press(LEFT_SOFT);
        assertTrue(screen.isExitPrompt());
        press(RIGHT_SOFT);
        assertFalse(screen.isExitPrompt());
        press(RIGHT);
        assertEquals(0, number(screen, "menuIndex"));
        press(FIRE);
        assertEquals(14, screen.mode);
        assertEquals(-1, GameScreen.getBoard().getResult());
    }
}
