/*
 * Opens the help and about items of the main menu and checks that each shows its GameConfig text
 * in the pager, with the right soft key going back to the menu.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

import unnamed.GameConfig;

public class HelpAboutTest {
    @Test
    public void helpShowsTheDeveloperTextAndAboutTheSupportText() {
        GameScreen screen = toMenu();
        // Four steps right from index 0 reach item 4, help.
        for (int i = 0; i < 4; i++) {
            press(RIGHT);
        }
        press(FIRE);
        assertEquals(4, screen.mode);
        assertEquals(GameConfig.getInstance().getHelpText(), get(screen.textPager, "text"));
        press(RIGHT_SOFT);
        assertEquals(3, screen.mode);
        press(RIGHT);
        // The left soft key also opens the selected item, here item 5.
        press(LEFT_SOFT);
        assertEquals(5, screen.mode);
        assertEquals(GameConfig.getInstance().getSupportText(), get(screen.textPager, "text"));
        press(RIGHT_SOFT);
        assertEquals(3, screen.mode);
    }
}
