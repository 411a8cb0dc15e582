/*
 * Holds a stamp cut from a cropped image together with its placement matrix, fill colour, opacity,
 * brush settings and an undo history. The constructor can threshold the cropped image into a shape
 * mask; it keeps the masked pixels as originalImage and makes separate copies for stampImage and
 * backupImage. setColor rebuilds stampImage inside that shape and pushes a snapshot to the
 * history, which undo and redo replay by index. Listeners hear about repaints, updates, colour and
 * opacity changes. renderOnto draws the stamp onto a larger image, scaled by the ratio of that
 * image's height to the frame height.
 */
package app.stamp.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import app.stamp.command.ColorCommand;
import app.stamp.command.CommandHistory;
import app.stamp.command.StampCommand;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public final class StampEditor {
    /**
     * Largest connected alpha area divided by unitSize, set when DENOISE mode is entered; an area
     * of 1230 pixels gives 1230 / 50 = 24 with integer division.
     */
    public int componentScale;
    public String color;
    public final int[] brushSizes = {7, 14, 28};
    public int opacity;
    public OpacityListener opacityListener;
    public UpdateListener updateListener;
    public RepaintListener repaintListener;
    public ColorListener colorListener;
    public final int unitSize;
    public int stepSize = 1;
    public Bitmap stampImage;
    public final Rect cropRect;
    public final Bitmap baseImage;
    public final Rect frameRect;
    public EditMode mode = EditMode.DENOISE;
    /**
     * Replayed by undo and redo; its index and command list are read directly by this class.
     */
    public final CommandHistory history;
    /**
     * Source pixels that setColor(null) restores from; when preMasked was true, this is the very
     * bitmap passed to the constructor.
     */
    public Bitmap originalImage;
    /**
     * A separate copy at construction, but entering DENOISE mode makes it the same object as
     * stampImage.
     */
    public Bitmap backupImage;
    public Bitmap croppedImage;
    public int historyLimit = 10;
    /**
     * hasChanges compares this with transform; nothing in this class changes it after creation, so
     * it stays the identity matrix.
     */
    public Matrix initialTransform = new Matrix();
    public Matrix transform = new Matrix();

    public interface ColorListener {
        void onColorChanged(String str);
    }

    public interface OpacityListener {
        void onOpacityChanged(int i);
    }

    public interface UpdateListener {
        void onChanged();
    }

    /**
     * True while a later entry exists: with 3 commands, index 1 gives true and index 2 gives
     * false.
     */
    public final boolean canRedo() {
        CommandHistory history = this.history;
        return history.index < history.commands.size() - 1;
    }

    /**
     * False at index 0, so callers that check this stop undo at the first entry.
     */
    public final boolean canUndo() {
        return this.history.index > 0;
    }

    /**
     * Reports no change only when the stamp pixels match the image stored in the history and
     * transform equals initialTransform; either difference alone makes it true. Both values are
     * read through the editor the history holds, which was created with this one.
     */
    public final boolean hasChanges() {
        CommandHistory history = this.history;
        if (history.editor.stampImage.sameAs(history.image)) {
            StampEditor editor = history.editor;
            if (editor.initialTransform.equals(editor.transform)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Advances the index first and then reapplies the command stored there. The index is not
     * range-checked here, so callers check canRedo first.
     */
    public final void redo() {
        CommandHistory history = this.history;
        int index = ++history.index;
        Object command = history.commands.get(index);
        Intrinsics.checkNotNullExpressionValue(command, "commandHistory[curHistoryIndex]");
        ((StampCommand) command).apply(history.editor);
        RepaintListener repaintListener2 = this.repaintListener;
        if (repaintListener2 != null) {
            repaintListener2.onRepaint();
        }
        UpdateListener updateListener2 = this.updateListener;
        if (updateListener2 != null) {
            updateListener2.onChanged();
        }
    }

    /**
     * Draws into the given bitmap itself, which Canvas requires to be mutable, and returns that
     * same object. The transform is copied before scaling, so the editor's matrix is unchanged.
     * With a 640-pixel frame height and a 1920-pixel image the scale is 3, and a stamp placed at
     * (100, 40) lands at (300, 120).
     */
    public final Bitmap renderOnto(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "cameraImage");
        float scale = getScale(bitmap);
        Bitmap stamp = this.stampImage;
        Matrix matrix = this.transform;
        Intrinsics.checkNotNullParameter(bitmap, "baseImage");
        Intrinsics.checkNotNullParameter(stamp, "stampImage");
        Intrinsics.checkNotNullParameter(matrix, "stampTransform");
        Canvas canvas = new Canvas(bitmap);
        Matrix scaledMatrix = new Matrix();
        scaledMatrix.set(matrix);
        scaledMatrix.postScale(scale, scale);
        canvas.drawBitmap(stamp, scaledMatrix, null);
        return bitmap;
    }

    public enum EditMode {
        DENOISE,
        ERASE,
        COLOR,
        TRANSFORM
    }

    public interface RepaintListener {
        void onRepaint();
    }

    /**
     * Updates the colour and notifies the listener only; unlike setColor, it neither recolours the
     * stamp nor records history.
     */
    public final void setColorValue(String str) {
        this.color = str;
        ColorListener colorListener2 = this.colorListener;
        if (colorListener2 != null) {
            colorListener2.onColorChanged(str);
        }
    }

    public final void setMode(EditMode editMode) {
        Intrinsics.checkNotNullParameter(editMode, "value");
        this.mode = editMode;
        if (editMode == EditMode.DENOISE) {
            Bitmap bitmap = this.stampImage;
            // Keeps a reference to the current stamp rather than a copy.
            this.backupImage = bitmap;
            Intrinsics.checkNotNullParameter(bitmap, "image");
            Mat mat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC4);
            Utils.bitmapToMat(bitmap, mat);
            ArrayList<Mat> channels = new ArrayList<>();
            Core.split(mat, channels);
            // After an RGBA split, index 3 is the alpha channel, which marks the stamp's shape for
            // the component analysis.
            Object alphaChannel = channels.get(3);
            Intrinsics.checkNotNullExpressionValue(alphaChannel, "maskbaseChannels[3]");
            Mat alpha = (Mat) alphaChannel;
            Mat labels = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC1);
            Mat stats = Mat.zeros(0, 0, CvType.CV_8UC1);
            // Labels connected regions of non-zero alpha; stats receives one row per label, with
            // row 0 for the background.
            Imgproc.connectedComponentsWithStats(alpha, labels, stats, Mat.zeros(0, 0, CvType.CV_8UC1));
            // Largest area among the non-background components.
            int rows = stats.rows();
            int i = 0;
            for (int row = 1; row < rows; row++) {
                // Column 4 holds each label's pixel area. With areas 120 and 2600 the loop ends
                // with i = 2600, and with no foreground at all i stays 0.
                double area = stats.get(row, 4)[0];
                if (area > ((double) i)) {
                    double largestArea = stats.get(row, 4)[0];
                    i = (int) largestArea;
                }
            }
            // Integer division truncates: 2600 / 50 gives 52, and any area under 50 gives 0.
            this.componentScale = i / this.unitSize;
            mat.release();
            labels.release();
            stats.release();
            // Native Mat memory is released explicitly, including every split channel.
            for (Mat channel : channels) {
                channel.release();
            }
            // Entering DENOISE always resets opacity to 0 and notifies the opacity listener.
            setOpacity(0);
        }
        // Every mode change, not only DENOISE, triggers a repaint.
        RepaintListener repaintListener2 = this.repaintListener;
        if (repaintListener2 != null) {
            repaintListener2.onRepaint();
        }
    }

    /**
     * No repaint or history entry is made here; only the opacity listener is told.
     */
    public final void setOpacity(int i) {
        this.opacity = i;
        OpacityListener opacityListener2 = this.opacityListener;
        if (opacityListener2 != null) {
            opacityListener2.onOpacityChanged(i);
        }
    }

    public final void setStampImage(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "<set-?>");
        this.stampImage = bitmap;
    }

    public final void setTransform(Matrix matrix) {
        Intrinsics.checkNotNullParameter(matrix, "<set-?>");
        this.transform = matrix;
    }

    public final void undo() {
        CommandHistory history = this.history;
        // Steps the index back and reapplies the command there, so each entry acts as a full
        // snapshot to return to rather than a change to reverse: at index 2, undo applies entry 1.
        // There is no range check, so callers use canUndo first.
        int index = --history.index;
        Object command = history.commands.get(index);
        Intrinsics.checkNotNullExpressionValue(command, "commandHistory[curHistoryIndex]");
        ((StampCommand) command).apply(history.editor);
        RepaintListener repaintListener2 = this.repaintListener;
        if (repaintListener2 != null) {
            repaintListener2.onRepaint();
        }
        UpdateListener updateListener2 = this.updateListener;
        if (updateListener2 != null) {
            updateListener2.onChanged();
        }
    }

    public final void setColor(String str) {
        // The comparison is case-sensitive and null-aware, so repeating the current value,
        // including null twice, does nothing: no notice, no recolour and no history entry.
        if (!StringsKt.equals(this.color, str, false)) {
            this.color = str;
            ColorListener colorListener2 = this.colorListener;
            if (colorListener2 != null) {
                colorListener2.onColorChanged(str);
            }
            String newColor = this.color;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // by then the colour field and its listener have already been updated.
            if (newColor != null) {
                // Fill the stamp's shape with the chosen color.
                int parseColor = Color.parseColor(newColor);
                Bitmap stamp = this.stampImage;
                Intrinsics.checkNotNullParameter(stamp, "bitmap");
                Bitmap colorBitmap = Bitmap.createBitmap(stamp.getWidth(), stamp.getHeight(), Bitmap.Config.ARGB_8888);
                colorBitmap.eraseColor(parseColor);
                int type = CvType.CV_8UC4;
                Mat colorMat = new Mat(stamp.getWidth(), stamp.getHeight(), type);
                Utils.bitmapToMat(colorBitmap, colorMat, true);
                Mat stampMat = new Mat(stamp.getWidth(), stamp.getHeight(), type);
                Utils.bitmapToMat(stamp, stampMat);
                ArrayList<Mat> channels = new ArrayList<>();
                Core.split(stampMat, channels);
                Object alphaChannel = channels.get(3);
                Intrinsics.checkNotNullExpressionValue(alphaChannel, "maskbaseChannels[3]");
                Mat alpha = (Mat) alphaChannel;
                // Pixels outside the alpha mask keep this scalar, whose omitted fourth value is 0,
                // so they become fully transparent; every pixel inside takes the solid colour. The
                // shape comes from the current stampImage, so erased areas stay erased.
                Mat result = new Mat(stamp.getWidth(), stamp.getHeight(), type, new Scalar(255.0, 255.0, 255.0));
                colorMat.copyTo(result, alpha);
                Bitmap colored = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(result, colored, true);
                colorMat.release();
                stampMat.release();
                result.release();
                for (Mat channel : channels) {
                    channel.release();
                }
                Intrinsics.checkNotNullExpressionValue(colored, "Bitmap.createBitmap(resu\u2026map(result, this, true) }");
                this.stampImage = colored;
            } else {
                // Restore the original pixels inside the stamp's current shape.
                Bitmap original = this.originalImage;
                // Copies originalImage pixels only where the current stamp's alpha is non-zero, so
                // clearing the colour brings the original pixels back within the present shape.
                Bitmap mask = this.stampImage;
                Intrinsics.checkNotNullParameter(original, "bitmap");
                Intrinsics.checkNotNullParameter(mask, "mask");
                int type = CvType.CV_8UC1;
                Mat originalMat = new Mat(original.getWidth(), original.getHeight(), type);
                Utils.bitmapToMat(original, originalMat, true);
                Mat maskMat = new Mat(mask.getWidth(), mask.getHeight(), type);
                Utils.bitmapToMat(mask, maskMat);
                ArrayList<Mat> channels = new ArrayList<>();
                Core.split(maskMat, channels);
                Object alphaChannel = channels.get(3);
                Intrinsics.checkNotNullExpressionValue(alphaChannel, "maskbaseChannels[3]");
                Mat alpha = (Mat) alphaChannel;
                Mat result = new Mat(original.getWidth(), original.getHeight(), type, new Scalar(255.0, 255.0, 255.0));
                originalMat.copyTo(result, alpha);
                Bitmap restored = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(result, restored, true);
                originalMat.release();
                maskMat.release();
                result.release();
                for (Mat channel : channels) {
                    channel.release();
                }
                Intrinsics.checkNotNullExpressionValue(restored, "Bitmap.createBitmap(resu\u2026map(result, this, true) }");
                this.stampImage = restored;
            }
            CommandHistory commandHistory = this.history;
            Bitmap stamp = this.stampImage;
            Intrinsics.checkNotNullParameter(stamp, "image");
            Bitmap copy = stamp.copy(stamp.getConfig(), true);
            Intrinsics.checkNotNullExpressionValue(copy, "image.copy(image.config, true)");
            // The entry holds a copy of the stamp, a copy of the transform and the colour, so
            // later edits to this editor do not alter it.
            commandHistory.push(new ColorCommand(copy, new Matrix(this.transform), this.color));
            UpdateListener updateListener2 = this.updateListener;
            if (updateListener2 != null) {
                updateListener2.onChanged();
            }
            RepaintListener repaintListener2 = this.repaintListener;
            if (repaintListener2 != null) {
                repaintListener2.onRepaint();
            }
        }
    }

    public final float getScale(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "cameraImage");
        // Float division of the image height by the frame height, for example 1920 / 640 = 3.0; a
        // zero-height frame yields infinity or NaN.
        return ((float) bitmap.getHeight()) / ((float) this.frameRect.height());
    }

    public StampEditor(Bitmap bitmap, Rect rect, Rect rect2, Bitmap bitmap2, boolean denoise, boolean preMasked) {
        Intrinsics.checkNotNullParameter(bitmap, "baseImage");
        Intrinsics.checkNotNullParameter(rect, "frameRect");
        Intrinsics.checkNotNullParameter(rect2, "cropRect");
        Intrinsics.checkNotNullParameter(bitmap2, "croppedImage");
        this.unitSize = 50;
        this.baseImage = bitmap;
        this.frameRect = rect;
        this.cropRect = rect2;
        this.croppedImage = bitmap2;
        if (!preMasked) {
            // Threshold the image into a shape mask and keep only the pixels inside it.
            Intrinsics.checkNotNullParameter(bitmap2, "bitmap");
            int colorType = CvType.CV_8UC4;
            Mat source = new Mat(bitmap2.getWidth(), bitmap2.getHeight(), colorType);
            Utils.bitmapToMat(bitmap2, source, true);
            int grayType = CvType.CV_8UC1;
            Mat gray = new Mat(source.rows(), source.cols(), grayType);
            Imgproc.cvtColor(source, gray, 11);
            // Samples the grey value at the centre and picks the threshold type so that the centre
            // usually ends up at 255. A centre of 40 selects type 1 (inverse), which turns pixels
            // at or below 128 white; a centre of 200 selects type 0, which turns pixels above 128
            // white. A centre of exactly 128 selects type 0 and itself becomes 0.
            double center = gray.get(source.rows() / 2, source.cols() / 2)[0];
            Mat mask = new Mat(source.rows(), source.cols(), grayType);
            Imgproc.threshold(gray, gray, 128.0, 255.0, center < 128 ? 1 : 0);
            // With denoise on, an erode, a dilate and an opening (operation 2) strip small specks
            // from the thresholded mask before it is applied; with it off, the raw threshold is
            // used.
            if (denoise) {
                Imgproc.erode(mask, mask, new Mat(), new Point(-1.0, 1.0), 1);
                gray.copyTo(mask);
                Imgproc.erode(mask, mask, new Mat(), new Point(-1.0, 1.0), 1);
                Imgproc.dilate(mask, mask, new Mat(), new Point(-1.0, 1.0), 1);
                Imgproc.morphologyEx(mask, mask, 2, new Mat());
            } else {
                gray.copyTo(mask);
            }
            // As in setColor, pixels outside the mask get alpha 0, so only the masked source
            // pixels stay visible.
            Mat result = new Mat(bitmap2.getWidth(), bitmap2.getHeight(), colorType, new Scalar(255.0, 255.0, 255.0));
            source.copyTo(result, mask);
            bitmap2 = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(result, bitmap2, true);
            source.release();
            gray.release();
            mask.release();
            result.release();
            Intrinsics.checkNotNullExpressionValue(bitmap2, "Bitmap.createBitmap(resu\u2026map(result, this, true) }");
        }
        // When preMasked is true, this is the caller's bitmap itself and is shared with
        // croppedImage.
        this.originalImage = bitmap2;
        Intrinsics.checkNotNullParameter(bitmap2, "image");
        // stampImage and backupImage are independent mutable copies, so edits to the stamp leave
        // originalImage intact for setColor(null).
        Bitmap stampCopy = bitmap2.copy(bitmap2.getConfig(), true);
        Intrinsics.checkNotNullExpressionValue(stampCopy, "image.copy(image.config, true)");
        this.stampImage = stampCopy;
        Bitmap original = this.originalImage;
        Intrinsics.checkNotNullParameter(original, "image");
        Bitmap backupCopy = original.copy(original.getConfig(), true);
        Intrinsics.checkNotNullExpressionValue(backupCopy, "image.copy(image.config, true)");
        this.backupImage = backupCopy;
        // Built only after stampImage and backupImage exist; it receives historyLimit as 10
        // because field initialisers have already run.
        this.history = new CommandHistory(this, this.historyLimit);
    }

    // Bit 0x10 of defaults selects the default for denoise, bit 0x20 the one for preMasked.
    public StampEditor(Bitmap bitmap, Rect rect, Rect rect2, Bitmap bitmap2, boolean denoise, boolean preMasked, int defaults) {
        // Defaults 32 keeps denoise as given and forces preMasked to false; 48 also forces denoise
        // to true; 0 passes both values through.
        this(bitmap, rect, rect2, bitmap2, (defaults & 0x10) != 0 ? true : denoise, (defaults & 0x20) != 0 ? false : preMasked);
    }

    public StampEditor(Bitmap bitmap, Rect rect, Rect rect2, Bitmap bitmap2) {
        // Always thresholds the image, with denoising on.
        this(bitmap, rect, rect2, bitmap2, true, false);
    }

    public StampEditor(Bitmap bitmap, Rect rect, Rect rect2, Bitmap bitmap2, boolean denoise) {
        // Always thresholds; denoise decides whether the mask is cleaned before it is applied.
        this(bitmap, rect, rect2, bitmap2, denoise, false);
    }
}
