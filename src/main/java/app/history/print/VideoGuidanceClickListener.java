/*
 * Closes the video guidance dialog and records whether it should appear again. The
 * guidance-required flag in shared preferences is stored as the inverse of the shared checkbox
 * reference. Playback is then stopped and the activity's dialog dismissed.
 */
package app.history.print;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.VideoView;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.dialog.AppPreferences;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

public final class VideoGuidanceClickListener implements View.OnClickListener {
    public final BooleanRef isCheckBoxChecked;
    public final VideoView videoView;
    public final ImagePreviewActivity activity;

    public VideoGuidanceClickListener(BooleanRef isCheckBoxChecked, VideoView videoView, ImagePreviewActivity activity) {
        this.isCheckBoxChecked = isCheckBoxChecked;
        this.videoView = videoView;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BooleanRef isCheckBoxChecked = this.isCheckBoxChecked;
        VideoView videoView = this.videoView;
        ImagePreviewActivity activity = this.activity;
        AppPreferences appPreferences = AppPreferences.getInstance();
        // A checked box means the guidance should not show again, so checked true stores false.
        boolean guidanceRequired = !isCheckBoxChecked.element;
        SharedPreferences preferences = appPreferences.preferences;
        if (preferences == null) {
            // Kotlin lateinit check: if the preferences were never initialised this throws before
            // the video is stopped or the dialog closed.
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
            throw null;
        }
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        preferences.edit().putBoolean("isUpGuidanceRequired", guidanceRequired).apply();
        videoView.stopPlayback();
        Dialog dialog = activity.dialog;
        if (dialog == null) {
            // Kotlin lateinit check on the activity's dialog field.
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        dialog.dismiss();
    }
}
