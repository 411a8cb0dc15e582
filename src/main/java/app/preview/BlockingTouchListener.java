/*
 * Shared touch listener that consumes every touch by returning true, so the view it is set on
 * handles none itself. PlayPauseClickListener installs it on the frame strip when playback starts.
 */
package app.preview;

import android.view.MotionEvent;
import android.view.View;

import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity;

public final class BlockingTouchListener implements View.OnTouchListener {
    public static final BlockingTouchListener instance = new BlockingTouchListener();

    public BlockingTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int defaultInt;
        defaultInt = VideoPreviewActivity.defaultFlag;
        return true;
    }
}
