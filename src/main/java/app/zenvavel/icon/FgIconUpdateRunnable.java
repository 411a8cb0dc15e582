/*
 * Rebuilds an icon's content, stores it in the icon's content field and applies it, then makes the
 * icon's view visible.
 */
package app.zenvavel.icon;

import android.view.View;

public final class FgIconUpdateRunnable implements Runnable {
    public final FgIcon $this_apply;

    public FgIconUpdateRunnable(FgIcon fgIcon) {
        this.$this_apply = fgIcon;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FgIcon fgIcon = this.$this_apply;
        // The assignment runs first, so applyContent receives the same object the field now holds.
        fgIcon.applyContent(fgIcon.content = fgIcon.createContent());
        View iconView = fgIcon.iconView;
        iconView.setVisibility(View.VISIBLE);
    }
}
