/*
 * Status callback for a task: onResult and onModelReady by default call onTaskStart and
 * onModelUpdate, which do nothing by default.
 */
package app.bluetooth;

public interface TaskCallback<T1, T2> extends StatusCallback {

    default void onResult(T2 task) {
        onTaskStart(task);
    }

    void onCancelled();

    default void onModelReady(T1 model) {
        onModelUpdate(model);
    }

    default void onTaskStart(T2 task) {
    }

    default void onModelUpdate(T1 model) {
    }

}
