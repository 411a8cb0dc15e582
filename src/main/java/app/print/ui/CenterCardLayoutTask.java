/*
 * Runnable that gives the captured view match-parent width and height and centers it in its
 * RelativeLayout parent, replacing its earlier layout params.
 */
package app.print.ui;

import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

public final class CenterCardLayoutTask implements Runnable {
    public final View view;

    public CenterCardLayoutTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.view, "$view");
        RelativeLayout.LayoutParams updatedPosition = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 13 is CENTER_IN_PARENT and -1 is RelativeLayout.TRUE.
        updatedPosition.addRule(13, -1);
        this.view.setLayoutParams(updatedPosition);
    }
}
