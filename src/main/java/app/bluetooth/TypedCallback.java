/*
 * Status callback that also reports data, progress and flag changes.
 */
package app.bluetooth;

public interface TypedCallback<T> extends StatusCallback {
    void onSuccess(T data);
    void onProgress(int current, int total);
    void onFlagChanged(int mask, boolean flag);
}
