/*
 * Shared touch listener that returns false for every event, so the view's own touch handling, such
 * as the frame strip's scrolling, still runs. PlayPauseClickListener installs it when playback
 * pauses.
 */
package app.preview;

import android.view.MotionEvent;
import android.view.View;

import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity;

public final class PassThroughTouchListener implements View.OnTouchListener {
    public static final PassThroughTouchListener instance = new PassThroughTouchListener();

    public PassThroughTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int defaultInt;
        defaultInt = VideoPreviewActivity.defaultFlag;
        return false;
    }
}
