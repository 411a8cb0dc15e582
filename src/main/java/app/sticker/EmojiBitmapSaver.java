/*
 * Draws the activity's emoji preview view into a bitmap and writes it as an image into the app's
 * external ".Temp" folder. It then hands the file path back to the activity as an emoji selection.
 * The file name comes from the shared static sequenceIndex, which advances only after a successful
 * write. With no preview view, the run does nothing. The view has to be laid out before this runs.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public final class EmojiBitmapSaver implements Runnable {
    public final MyCollectionActivity activity;

    public EmojiBitmapSaver(MyCollectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        MyCollectionActivity activity = this.activity;
        View view = activity.emojiPreviewView;
        if (view == null) {
            bitmap = null;
        } else {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // A view that has not been laid out has no valid width and height, so the method
            // throws instead of drawing it.
            if (view.isLaidOut()) {
                Bitmap bitmap2 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
                Canvas canvas = new Canvas(bitmap2);
                // Shifting the canvas by the negative scroll offsets draws the visible part of the
                // view; for example, scrollY 40 moves the content up by 40 pixels.
                canvas.translate(-((float) view.getScrollX()), -((float) view.getScrollY()));
                view.draw(canvas);
                bitmap = bitmap2;
            } else {
                throw new IllegalStateException("View needs to be laid out before calling drawToBitmap()");
            }
        }
        if (bitmap != null) {
            File folder = activity.getExternalFilesDir(".Temp");
            // getExternalFilesDir returns null when shared storage is unavailable, and this check
            // turns that into an immediate NullPointerException.
            Objects.requireNonNull(folder);
            MyCollectionActivity.Companion companion = MyCollectionActivity.Companion;
            // For example, with sequenceIndex 3 the name is emoji_temp_3.png, isPng is true, and
            // the bitmap is written as PNG.
            String fileName = "emoji_temp_" + MyCollectionActivity.sequenceIndex + ".png";
            String name = fileName;
            boolean isPng = name.endsWith(".png");
            // Anything that is neither PNG nor JPEG is saved as JPEG
            if (!isPng && !name.endsWith(".jpg")) {
                name = name + ".jpg";
            }
            File bitmapFile = new File(folder, name);
            try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
                // PNG is lossless and ignores the quality value; for JPEG, 100 means the highest
                // quality.
                bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // A failed write is logged, and no selection is returned.
                e.printStackTrace();
                return;
            }
            Uri emojiTempUri = Uri.fromFile(bitmapFile);
            // The index advances only after the write succeeds, so a failed write leaves the same
            // name for the next attempt.
            MyCollectionActivity.sequenceIndex += 1;
            String path = emojiTempUri.getPath();
            Objects.requireNonNull(path);
            // The emoji selection carries only the file path, and the last two arguments are null.
            activity.returnIconSelection(path, StickerType.EMOJI, null, null);
        }
    }
}
