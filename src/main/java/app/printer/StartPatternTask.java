/*
 * Runnable that defers a call to the owner's printRgbPattern with the print timing, LED sequence
 * and completion function captured at construction. It differs from PatternTask only in taking an
 * LED sequence and calling the RGB method.
 */
package app.printer;

import printer.protocol.PrintTiming;
import app.printer.led.LedSequence;
import kotlin.jvm.functions.Function0;

@SuppressWarnings("NullableProblems")
public final class StartPatternTask implements Runnable {

    public final BluetoothPrinterService owner;
    public final PrintTiming mode;
    public final LedSequence pattern;
    public final Function0 completion;

    public StartPatternTask(BluetoothPrinterService owner, PrintTiming mode, 
                     LedSequence pattern, Function0 completion) {
        this.owner = owner;
        this.mode = mode;
        this.pattern = pattern;
        this.completion = completion;
    }

    @Override
    public final void run() {
        owner.printRgbPattern(mode, pattern, completion);
    }
}
