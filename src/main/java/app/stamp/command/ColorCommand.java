/*
 * Snapshot of a color edit. Applying it switches the editor to COLOR mode, sets the stored color
 * name through setColorValue, and hands back the very bitmap and matrix objects recorded with it.
 */
package app.stamp.command;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.stamp.engine.StampEditor;

public final class ColorCommand implements StampCommand {
    public final Bitmap image;
    public final Matrix matrix;
    public final String colorName;
    public final StampEditor.EditMode mode;

    public ColorCommand(Bitmap image, Matrix matrix, String colorName) {
        this.image = image;
        this.matrix = matrix;
        this.colorName = colorName;
        this.mode = StampEditor.EditMode.COLOR;
    }

    @Override
    public Bitmap getBitmap() {
        return image;
    }

    @Override
    public void apply(StampEditor stampEditor) {
        stampEditor.setMode(mode);
        stampEditor.setColorValue(colorName);
        stampEditor.setStampImage(image);
        stampEditor.setTransform(matrix);
    }
}
