/*
 * Base for log sinks: subclasses implement write, and logFormatted builds the final message before
 * handing it over. An empty format drops the call. With arguments, the format is expanded by
 * String.format, and a formatting failure logs the exception's message instead.
 */
package printer.protocol.log;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractLogger {
    public abstract void write(final int logLevel, final String message, final Throwable throwable);

    public final void logFormatted(int type, final Throwable error, String format, final Object... args) {
        // Turning an empty format into null makes the check below return without writing.
        if (format.length() == 0) {
            format = null;
        }

        if (format == null) {
            return;
        } else {
            // With no arguments the format is written as is, so '%' characters are not
            // interpreted.
            if (!(args.length == 0)) {
                try {
                    final Object[] result = Arrays.copyOf(args, args.length);
                    format = String.format(format, Arrays.copyOf(result, result.length));
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                } catch (java.lang.Exception e) {
                    // A bad pattern or mismatched argument, e.g. "%d" with a String, logs the
                    // exception message instead of throwing.
                    format = e.getLocalizedMessage();
                    Intrinsics.checkNotNullExpressionValue(format, "e.localizedMessage");
                }
            }
            this.write(type, format, null);
        }
    }
}
