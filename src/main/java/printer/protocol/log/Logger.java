/*
 * Static logging front end: error and info hand the message and arguments to every registered
 * AbstractLogger at Android priority 6 or 4, and both log overloads route through info with no
 * arguments. A static initializer registers one sink that prints to the Android log under a fixed
 * tag, so output goes there unless more sinks are added to loggers.
 */
package printer.protocol.log;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    /**
     * Shared, mutable list of sinks; adding one while a log call iterates it throws
     * ConcurrentModificationException.
     */
    public static ArrayList<AbstractLogger> loggers = new ArrayList<>();
    public final static Logger instance = null;

    public static final void error(final String message, final Object... args) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        for (final AbstractLogger logger : Logger.loggers) {
            // 6 equals android.util.Log.ERROR and reaches each sink's write unchanged.
            logger.logFormatted(6, null, message, args);
        }
    }

    public static final void info(final String message, final Object... args) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(args, "args");
        for (final AbstractLogger logger : Logger.loggers) {
            // 4 equals android.util.Log.INFO.
            logger.logFormatted(4, null, message, args);
        }
    }


    public static void log(final String message) {
        // No arguments are passed, so the message is logged verbatim even if it contains '%'.
        info(message);
    }

    public static void log(final String tag, final String message) {
        // The tag is folded into the message text; the Android sink still uses its own fixed tag.
        info(tag + ": " + message);
    }

    static {
        loggers.add(new AbstractLogger() {
            @Override
            public void write(int logLevel, String message, Throwable throwable) {
                // Prints at the level chosen by error or info.
                android.util.Log.println(logLevel, "Weldevik", message);
            }
        });
    }
}
