/*
 * Reads three sensor values from a SensorInfoResponse and turns them into target values held to
 * the range 0..63. The constructor copies start, end and step into currentValues and points the
 * level and coefficient arrays at the shared static defaults. It also stores the month count from
 * the year and month in position and span up to now. update() then scales each current value by
 * one plus its gain and clamps the result into targetValues.
 */
package weldevik.info;

import app.printer.response.SensorInfoResponse;
import java.util.Calendar;

public final class DensityCalibrator {

    public static final int[] defaultLevels = {28, 28, 28};

    public static final double[] coeffA = {0.046d, -0.0326d, 0.0077d};
    public static final double[] coeffB = {0.01d, 0.0113d, 0.0123d};
    public static final double[] coeffC = {0.0043d, 0.0051d, 0.0054d};
    public int monthsElapsed;
    public short[] targetValues;
    public final short[] currentValues;
    public final int[] levels;
    public final double[] gains;
    public final double[] offsets;
    public final double[] slopes;
    public final SensorInfoResponse sourceInfo;


    public DensityCalibrator(SensorInfoResponse info) {
        this.sourceInfo = info;
        this.currentValues = new short[3];
        this.targetValues = new short[3];
        this.monthsElapsed = 0;
        currentValues[0] = info.start;
        currentValues[1] = info.end;
        currentValues[2] = info.step;
        // These fields hold the static arrays themselves, so a write through any instance changes
        // them for all instances.
        this.levels = defaultLevels;
        this.gains = coeffA;
        this.offsets = coeffB;
        this.slopes = coeffC;

        Calendar now = Calendar.getInstance();
        // Calendar field 1 is YEAR and field 2 is the zero-based MONTH, so adding one gives a
        // 1..12 month; e.g. year 10 with month index 2 gives 10*12+3 = 123.
        int nowMonths = now.get(1) * 12 + (now.get(2) + 1);
        int lastMonths = (info.position * 12) + info.span;
        // Goes negative when the stored year and month lie after the current one.
        this.monthsElapsed = nowMonths - lastMonths;
    }

    public final void update() {
        for(int i = 0; i < 3; i++) {
            double scaled = ((double) currentValues[i]) * (gains[i] + 1.0d);
            // The int cast truncates toward zero; e.g. 30 * (1 + 0.046) = 31.38 becomes 31, and 40
            // * (1 - 0.0326) = 38.696 becomes 38.
            targetValues[i] = (short) ((int) scaled);
            if (targetValues[i] < 0) {
                targetValues[i] = (short) 0;
            }
            if (targetValues[i] > 63) {
                targetValues[i] = (short) 63;
            }
        }
    }
}
