package app.bluetooth;

/**
 * T1 is the model type passed to onModelReady, and T2 the task type passed to onResult.
 */
public interface TaskCallback<T1, T2> extends StatusCallback {

    void onResult(T2 task);

    void onCancelled();

    void onModelReady(T1 model);

}
