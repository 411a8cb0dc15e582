/*
 * Declares two no-argument, no-result hooks: onStart and onStop.
 */
package app.font.callback;

public interface ActionCallback {

    public void onStart();

    public void onStop();
}
