package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import com.valroto.llk.GameMidlet;
import com.valroto.llk.GameScreen;
import com.valroto.llk.GameScreen2;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's headless host, once per JVM,
 * and presses keys on its canvas with the key codes the phone sends.
 */
public final class Phone {
    /**
     * The key codes the phone sends for the arrows, fire and the two soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static GameCanvas start() {
        // The MIDlet starts once per JVM, so every test shares it and its state.
        if (GameMidlet.getGameLoop() == null) {
            // 240 by 320 is the screen size StartTest checks; memory record stores keep scores
            // only for this JVM's run.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "--rms", "memory",
                    "com.valroto.llk.GameMidlet"});
            waitFor(() -> GameMidlet.getGameLoop() != null, 5000);
        }
        return GameMidlet.getGameLoop();
    }

    /** Presses and releases a key, each held over a few frames of the 100 ms loop. */
    public static void press(int keyCode) {
        start().keyPressed(keyCode);
        // 250 ms is two and a half frames, long enough for the loop to see both the press and the
        // release.
        sleep(250);
        start().keyReleased(keyCode);
        sleep(250);
    }

    public static void hide() {
        start().hideNotify();
    }

    public static GameScreen screen() {
        start();
        // gameScene is a static field, so it is read through the class.
        return (GameScreen) get(GameCanvas.class, "gameScene");
    }

    public static int mode() {
        // mode is held as a byte.
        return ((Byte) get(screen(), "mode")).intValue();
    }

    /** Answers the sound question with no sound, waits out the logos and leaves the cover for the main menu. */
    public static GameScreen toMenu() {
        // Keys count only once ten frames have passed.
        waitFor(() -> number(screen(), "frameCount") >= 10, 5000);
        press(RIGHT_SOFT);
        waitFor(() -> mode() == 2, 8000);
        press(FIRE);
        return screen();
    }

    /** Opens the board from the main menu and stops its clock. */
    public static GameScreen2 startGame() {
        toMenu();
        press(FIRE);
        GameScreen2 board = GameScreen.getBoard();
        set(board, "lastTickTime", Long.valueOf(Long.MAX_VALUE / 2));
        return board;
    }

    /** Empties the board, then puts a tile of each given kind at {x, y, kind}. */
    public static void layOut(GameScreen2 board, int[][] placed) {
        // The tiles are indexed [x][y] and include an empty ring around the playing cells.
        Tile[][] tiles = (Tile[][]) get(board, "tiles");
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                tiles[x][y].setOccupant(null);
            }
        }
        for (int i = 0; i < placed.length; i++) {
            tiles[placed[i][0]][placed[i][1]].setOccupant(new SpriteAnimation((byte) placed[i][2]));
        }
        set(board, "remainingTiles", Integer.valueOf(placed.length));
    }

    /** A full board on which no two tiles of a kind touch or share an edge of the board: no move. */
    public static int[][] fullBoardWithoutMove() {
        // 10 by 9 cells, x 1 to 10 and y 1 to 9; kinds are 0 to 16, so 17 is never used.
        int[][] placed = new int[90][];
        for (int x = 1; x <= 10; x++) {
            for (int y = 1; y <= 9; y++) {
                // Neighbours differ by 1 or 9, never by a multiple of 17: 1,1 has kind 10 and 2,1
                // has kind 2.
                placed[(x - 1) * 9 + y - 1] = new int[] {x, y, (x * 9 + y) % 17};
            }
        }
        return placed;
    }

    public static SpriteAnimation at(GameScreen2 board, int x, int y) {
        return ((Tile[][]) get(board, "tiles"))[x][y].getOccupant();
    }

    /** The occupant of the tile with the board's own index, x * 11 + y. */
    public static SpriteAnimation at(GameScreen2 board, int index) {
        // With 11 cells on each x line, index 27 is x 2, y 5.
        return at(board, index / 11, index % 11);
    }

    /** The board's own path rule between the tiles at x1, y1 and x2, y2. */
    public static boolean canConnect(GameScreen2 board, int x1, int y1, int x2, int y2) throws Exception {
        java.lang.reflect.Method canConnect = GameScreen2.class.getDeclaredMethod("canConnect", Tile.class, Tile.class);
        canConnect.setAccessible(true);
        Tile[][] tiles = (Tile[][]) get(board, "tiles");
        return ((Boolean) canConnect.invoke(board, tiles[x1][y1], tiles[x2][y2])).booleanValue();
    }

    public static int number(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    public static int flagOf(int keyCode) throws Exception {
        java.lang.reflect.Method toFlag = GameCanvas.class.getDeclaredMethod("keyToFlag", int.class);
        toFlag.setAccessible(true);
        // keyToFlag is static, so no receiver is passed.
        return ((Integer) toFlag.invoke(null, keyCode)).intValue();
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Returns false on timeout instead of failing; callers assert the result, and toMenu and
        // start ignore it.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so lambdas and tests need not declare it.
            throw new RuntimeException(e);
        }
    }

    public static Object get(Object target, String name) {
        try {
            // A Class target means a static field, read with no receiver.
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // Walks up the superclasses, so a field declared by a superclass is found; the nearest
        // declaration wins.
        for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
