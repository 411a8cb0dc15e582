/*
 * Drives the denoise slider: releasing it removes small blobs from the stamp's alpha mask and
 * records the result as an undoable step. The slider value is stored as the editor's opacity, and
 * every run starts from the editor's backupImage. The new bitmap becomes stampImage, is pushed to
 * the history as a DenoiseCommand and is announced through the update and repaint listeners.
 * setEditor makes this fragment the editor's opacity listener, so level changes reported by the
 * editor move the slider.
 */
package app.editor.panel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.stamp.command.DenoiseCommand;
import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public final class DenoiseFragment extends Fragment implements StampEditor.OpacityListener {
    public StampEditor editor;
    public HashMap<Integer, View> viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_denoise, container, false);
    }

    public final void setEditor(StampEditor editor) {
        this.editor = editor;
        if (editor != null) {
            editor.opacityListener = this;
        }
    }

    // Clears connected components of the alpha mask that are smaller than componentScale * removeCount
    private Bitmap getDenosed(Bitmap image, int removeCount, int componentScale) {
        Mat show = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC4);
        Utils.bitmapToMat(image, show, true);
        ArrayList<Mat> maskbaseChannels = new ArrayList<>();
        // Channel 3 is alpha, so any pixel with nonzero alpha counts as foreground for labeling.
        Core.split(show, maskbaseChannels);
        Mat mask = maskbaseChannels.get(3);
        Mat labelMat = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC1);
        Mat statsMat = Mat.zeros(0, 0, CvType.CV_8UC1);
        Mat centroidMat = Mat.zeros(0, 0, CvType.CV_8UC1);
        // ラベリング
        Imgproc.connectedComponentsWithStats(mask, labelMat, statsMat, centroidMat);
        int rows = statsMat.rows();
        for (int i = 0; i < rows; i++) {
            // For example, componentScale 20 and level 5 clear every blob under 100 pixels; the
            // comparison is strict, so a blob of exactly 100 stays.
            if (statsMat.get(i, 4)[0] < componentScale * removeCount) {
                double left = statsMat.get(i, 0)[0];
                double top = statsMat.get(i, 1)[0];
                double width = statsMat.get(i, 2)[0];
                double height = statsMat.get(i, 3)[0];
                // Only the bounding box is scanned, and only pixels carrying this label are
                // zeroed, so neighbouring blobs that overlap the box stay.
                for (int j = (int) top; j < (int) top + (int) height; j++) {
                    for (int k = (int) left; k < (int) left + (int) width; k++) {
                        if ((int) labelMat.get(j, k)[0] == i) {
                            mask.put(j, k, 0.0);
                        }
                    }
                }
            }
        }
        // The three-value Scalar leaves alpha at 0, so pixels outside the mask come out
        // transparent white.
        Mat dst = new Mat(image.getWidth(), image.getHeight(), CvType.CV_8UC4, new Scalar(255.0, 255.0, 255.0));
        // Only pixels whose cleaned alpha is nonzero are copied.
        show.copyTo(dst, mask);
        Bitmap bitmap = Bitmap.createBitmap(dst.cols(), dst.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst, bitmap, true);
        // Mats hold native memory, so each one is released by hand once the bitmap is made.
        show.release();
        for (Mat channel : maskbaseChannels) {
            channel.release();
        }
        labelMat.release();
        statsMat.release();
        centroidMat.release();
        dst.release();
        return bitmap;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Posted so that it runs after this setup on the UI thread; requireNonNull throws if
        // setEditor was never called.
        findCachedView(R.id.seekBar).post(new Runnable() {
            @Override
            public final void run() {
                SeekBar seekBar = (SeekBar) findCachedView(R.id.seekBar);
                seekBar.setProgress(Objects.requireNonNull(editor).opacity);
            }
        });
        SeekBar seekBar = (SeekBar) findCachedView(R.id.seekBar);
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StampEditor stampEditor = editor;
                if (stampEditor != null) {
                    int progress = seekBar.getProgress();
                    // The slider value is stored as the editor's opacity and reused as the removal
                    // level.
                    stampEditor.opacity = progress;
                    // When this fragment is the listener, this only sets the slider to the value
                    // it already shows.
                    if (stampEditor.opacityListener != null) {
                        stampEditor.opacityListener.onOpacityChanged(progress);
                    }
                    Bitmap denoisedBitmap;
                    // Level 0 restores the untouched backup, and stampImage then shares that same
                    // object.
                    if (stampEditor.opacity != 0) {
                        // Working from backupImage keeps repeated releases from compounding: each
                        // level is applied to the same source.
                        denoisedBitmap = getDenosed(
                                stampEditor.backupImage,
                                stampEditor.opacity,
                                stampEditor.componentScale
                        );
                    } else {
                        denoisedBitmap = stampEditor.backupImage;
                    }
                    stampEditor.stampImage = denoisedBitmap;
                    // The command keeps a mutable copy, so the history entry holds its own pixels,
                    // separate from stampImage.
                    stampEditor.history.push(
                            new DenoiseCommand(
                                    denoisedBitmap.copy(
                                            stampEditor.stampImage.getConfig(),
                                            true
                                    ),
                                    stampEditor.backupImage,
                                    stampEditor.transform,
                                    progress
                            )
                    );
                    if (stampEditor.updateListener != null) {
                        stampEditor.updateListener.onChanged();
                    }
                    if (stampEditor.repaintListener != null) {
                        stampEditor.repaintListener.onRepaint();
                    }
                }
            }
        });
    }

    @Override
    public void onOpacityChanged(int progress) {
        // This is null when the view is gone, and the level is then not shown.
        SeekBar seekBar = (SeekBar) findCachedView(R.id.seekBar);
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * This is the same per-id view cache as in the color picker, and it is cleared in
     * onDestroyView.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(resId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
