/*
 * One recorded editor state: a bitmap plus a way to restore it.
 */
package app.stamp.command;

import android.graphics.Bitmap;

import app.stamp.engine.StampEditor;

public interface StampCommand {
    Bitmap getBitmap();

    void apply(StampEditor stampEditor);
}
