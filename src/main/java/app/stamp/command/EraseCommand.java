/*
 * Snapshot of an erase step. Applying it puts the editor in ERASE mode and restores the stored
 * bitmap and matrix, handing the editor these same objects.
 */
package app.stamp.command;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.stamp.engine.StampEditor;

public final class EraseCommand implements StampCommand {
    public final Bitmap image;
    public final Matrix matrix;
    public final StampEditor.EditMode mode;

    public EraseCommand(Bitmap image, Matrix matrix) {
        this.image = image;
        this.matrix = matrix;
        this.mode = StampEditor.EditMode.ERASE;
    }

    @Override
    public Bitmap getBitmap() {
        return image;
    }

    @Override
    public void apply(StampEditor stampEditor) {
        stampEditor.setMode(mode);
        stampEditor.setStampImage(image);
        stampEditor.setTransform(matrix);
    }
}
