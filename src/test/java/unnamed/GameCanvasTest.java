/*
 * Checks the key-to-flag table of GameCanvas, reached through reflection.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class GameCanvasTest {
    @Test
    public void keyCodesBecomeFlags() throws Exception {
        start();
        // Digit keys map to 1 << digit, the four directions and fire to bits 10 to 14, the soft
        // keys to bits 15 and 16, and '*' and '#' to bits 18 and 19. Any other key, such as 'x',
        // gives 0.
        int[][] codes = {{LEFT_SOFT, 32768}, {RIGHT_SOFT, 65536}, {UP, 1024}, {DOWN, 2048}, {LEFT, 4096},
                {RIGHT, 8192}, {FIRE, 16384}, {'0', 1}, {'1', 2}, {'2', 4}, {'5', 32}, {'8', 256}, {'9', 512},
                {'*', 262144}, {'#', 524288}, {'x', 0}};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("key " + codes[i][0], codes[i][1], flagOf(codes[i][0]));
        }
    }
}
