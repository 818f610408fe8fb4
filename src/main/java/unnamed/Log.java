/*
 * Writes a level tag and a message to standard error, followed by a stack trace when one is given.
 * With level fixed at 2, debug messages (level 1) are dropped and errors (level 4) are printed.
 */
package unnamed;

public final class Log {
    private static int level = 2;



    public static void debug(String message) {
        if (level <= 1) {
            log(message, 1, null);
        }
    }

    public static void error(String message, Throwable error) {
        if (level <= 4) {
            log(message, 4, error);
        }
    }

    private static void log(String message, int level, Throwable error) {
        if (message == null) {
            message = "";
        }

        System.err.print("[");
        System.err.print(level);
        System.err.print("] ");
        System.err.println(message);
        if (error != null) {
            error.printStackTrace();
        }

    }
}
