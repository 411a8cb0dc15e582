/*
 * Snapshot of a denoise step. Applying it sets DENOISE mode, the cleaned bitmap, the slider level
 * and the transform. It also puts startImage back as the editor's backupImage, so a later slider
 * release cleans that same source again.
 */
package app.stamp.command;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.stamp.engine.StampEditor;

public final class DenoiseCommand implements StampCommand {
    public final Bitmap image;
    public final Bitmap startImage;
    public final Matrix matrix;
    public final int level;
    public final StampEditor.EditMode mode;

    public DenoiseCommand(Bitmap image, Bitmap startImage, Matrix matrix, int level) {
        this.image = image;
        this.startImage = startImage;
        this.matrix = matrix;
        this.level = level;
        this.mode = StampEditor.EditMode.DENOISE;
    }

    @Override
    public Bitmap getBitmap() {
        return image;
    }

    @Override
    public void apply(StampEditor stampEditor) {
        stampEditor.setMode(mode);
        stampEditor.setStampImage(image);
        stampEditor.setOpacity(level);
        stampEditor.backupImage = startImage;
        stampEditor.setTransform(matrix);
    }
}
