/*
 * Runnable that defers a call to the owner's printPattern, using the print timing, LED pattern and
 * completion function captured at construction, so that a pattern print can be scheduled to run
 * later.
 */
package app.printer;

import printer.protocol.PrintTiming;
import app.printer.led.LedPattern;
import kotlin.jvm.functions.Function0;

@SuppressWarnings("NullableProblems")
public final class PatternTask implements Runnable {

    public final BluetoothPrinterService owner;
    public final PrintTiming mode;
    public final LedPattern pattern;
    public final Function0 completion;

    public PatternTask(BluetoothPrinterService owner, PrintTiming mode, 
                LedPattern pattern, Function0 completion) {
        this.owner = owner;
        this.mode = mode;
        this.pattern = pattern;
        this.completion = completion;
    }

    @Override
    public final void run() {
        owner.printPattern(mode, pattern, completion);
    }
}
