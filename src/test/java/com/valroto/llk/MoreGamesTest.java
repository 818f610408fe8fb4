/*
 * Selecting the more-games item must end the MIDlet and pass the GameConfig game URL to the
 * emulator host, which reports it through a Message listener.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import unnamed.GameConfig;

public class MoreGamesTest {
    @Test
    public void moreGamesHandsTheUrlToThePhoneAndEnds() {
        Vector messages = new Vector();
        // Collects the text of every message the emulator host posts, so the URL can be looked
        // for.
        Message.addListener((level, title, text, error) -> messages.addElement(text));
        toMenu();
        press(RIGHT);
        press(FIRE);
        assertTrue(waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet), 3000));
        assertTrue(waitFor(() -> messages.toString().contains(GameConfig.getInstance().getGameUrl()), 3000));
    }
}
