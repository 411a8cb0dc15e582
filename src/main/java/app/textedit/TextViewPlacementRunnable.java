/*
 * Moves a text item's container back to the position and rotation stored on its AutoResizeTextView
 * and re-centres its pivot. It then reports a transform start and end to the controller and makes
 * the text root visible. As a Runnable, it can be posted to run later.
 */
package app.textedit;

import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewPlacementRunnable implements Runnable {
    public final AutoResizeTextView textView;
    public final FrameLayout frameLayout;
    public final TextEditorController owner;
    public final View activeTextView;

    public TextViewPlacementRunnable(AutoResizeTextView autoResizeTextView,
                                     FrameLayout frameLayout,
                                     TextEditorController textEditorController,
                                     View view) {
        this.textView = autoResizeTextView;
        this.frameLayout = frameLayout;
        this.owner = textEditorController;
        this.activeTextView = view;
    }

    @Override
    public final void run() {
        AutoResizeTextView textView = this.textView;
        FrameLayout frameLayout = this.frameLayout;
        TextEditorController owner = this.owner;
        View activeTextView = this.activeTextView;
        Intrinsics.checkNotNullParameter(textView, "$textView");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(activeTextView, "$activeTextView");
        // These are fields that TextViewRestoreRunnable writes.
        PointF defaultPosition = textView.originalLayoutPosition;
        frameLayout.setX(defaultPosition.x);
        frameLayout.setY(defaultPosition.y);
        frameLayout.setRotation(textView.defaultRotation);
        frameLayout.requestLayout();
        // The pivot goes to the centre of the layout-params size: 200 by 80 gives (100, 40).
        owner.updatePivot(frameLayout, frameLayout.getLayoutParams().width / 2.0F, frameLayout.getLayoutParams().height / 2.0F, true);
        TextEditorController.TransformListener transformListener = owner.transformListener;
        if (transformListener != null) {
            // Start and end fire back to back, so listeners see one finished transform for the
            // restored placement.
            transformListener.onTransformStart(activeTextView);
        }

        transformListener = owner.transformListener;
        if (transformListener != null) {
            transformListener.onTransformEnd(activeTextView);
        }

        Intrinsics.checkNotNullParameter(activeTextView, "<this>");
        // 0 is View.VISIBLE; the root is shown only after placement and the listener calls.
        activeTextView.setVisibility(0);
    }
}
