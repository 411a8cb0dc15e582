/*
 * Status callback that also reports a value, a step number and finishing.
 */
package app.bluetooth;

public interface StepCallback<T> extends StatusCallback {
    void onValue(T value);
    void onStep(int step);
    void onFinished();
}
