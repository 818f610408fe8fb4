/*
 * Turns music on and then off through the sound-setting item of the main menu, checking the
 * AudioPlayer fields after each answer.
 */
package com.valroto.llk;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

import unnamed.AudioPlayer;
import unnamed.GameConfig;

public class SoundSettingTest {
    @Test
    public void musicOnAsksForTheBackgroundTuneThenOffStopsIt() {
        GameScreen screen = toMenu();
        AudioPlayer audio = GameConfig.getAudioPlayer();
        // toMenu answered the sound question with no, so audio starts disabled.
        assertEquals(Boolean.FALSE, get(audio, "enabled"));
        // Three steps right reach item 3, the sound setting, shown as mode 7.
        for (int i = 0; i < 3; i++) {
            press(RIGHT);
        }
        press(FIRE);
        assertEquals(7, screen.mode);
        press(LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(audio, "enabled"));
        assertEquals("/bg.mid", get(audio, "currentFile"));
        assertNotNull(get(audio, "player"));
        assertEquals(3, screen.mode);

        // The menu index is still 3, so FIRE opens the setting again.
        press(FIRE);
        assertEquals(7, screen.mode);
        press(RIGHT_SOFT);
        assertEquals(Boolean.FALSE, get(audio, "enabled"));
        assertNull(get(audio, "player"));
        assertEquals(3, screen.mode);
    }
}
