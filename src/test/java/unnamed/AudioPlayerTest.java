/*
 * Checks that AudioPlayer picks its player class from the file extension. A .mid file and a .wav
 * file each get their own class, while an unknown extension throws NullPointerException after the
 * file name has been stored.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class AudioPlayerTest {
    @Test
    public void theTypeComesFromTheExtension() {
        Phone.start();
        AudioPlayer audio = new AudioPlayer();
        audio.setEnabled(true);
        audio.play("/bg.mid", 1);
        assertEquals("MidiAudioPlayer", Phone.get(audio, "player").getClass().getSimpleName());
        audio.play("/bg.wav", 1);
        assertEquals("SampledAudioPlayer", Phone.get(audio, "player").getClass().getSimpleName());
        try {
            audio.play("/bg.xyz", 1);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("/bg.xyz", Phone.get(audio, "currentFile"));
        }
    }
}
