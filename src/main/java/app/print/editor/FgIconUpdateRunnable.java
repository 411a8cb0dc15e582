/*
 * Pushes an FgIcon into the image editor's icon toolbar fragment. The fragment field is a
 * late-initialized property, so running this before it is assigned throws
 * UninitializedPropertyAccessException instead of skipping the update.
 */
package app.print.editor;

import app.zenvavel.icon.FgIcon;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * FG更新Runnable
 */
public final class FgIconUpdateRunnable implements Runnable {
    public final ImageEditorActivity activity;
    public final FgIcon fgIcon;

    public FgIconUpdateRunnable(ImageEditorActivity activity, FgIcon icon) {
        this.activity = activity;
        this.fgIcon = icon;
    }

    @Override
    public final void run() {
        ImageEditorActivity imageEditorActivity = this.activity;
        FgIcon fgIcon = this.fgIcon;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        Intrinsics.checkNotNullParameter(fgIcon, "$fgIcon");
        FgIconEditToolbarFragment fgIconEditToolbarFragment = imageEditorActivity.fgIconEditToolbarFragment;
        if (fgIconEditToolbarFragment != null) {
            fgIconEditToolbarFragment.setFgIcon(fgIcon);
        } else {
            // The throw null that follows is never reached, since the call above always throws.
            Intrinsics.throwUninitializedPropertyAccessException("fgIconEditToolbarFragment");
            throw null;
        }
    }
}
