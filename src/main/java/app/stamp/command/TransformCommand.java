/*
 * Snapshot of a transform step. Applying it switches to TRANSFORM mode, then restores the matrix
 * before the bitmap, the reverse of the order the other commands use.
 */
package app.stamp.command;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.stamp.engine.StampEditor;

public final class TransformCommand implements StampCommand {
    public final Bitmap image;
    public final Matrix matrix;
    public final StampEditor.EditMode mode;

    public TransformCommand(Bitmap image, Matrix matrix) {
        this.image = image;
        this.matrix = matrix;
        this.mode = StampEditor.EditMode.TRANSFORM;
    }

    @Override
    public Bitmap getBitmap() {
        return image;
    }

    @Override
    public void apply(StampEditor stampEditor) {
        stampEditor.setMode(mode);
        stampEditor.setTransform(matrix);
        stampEditor.setStampImage(image);
    }
}
