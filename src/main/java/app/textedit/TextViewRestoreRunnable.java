/*
 * Applies a saved rotation and start position to a text container, shifted up and left by 26dp. It
 * then records the resulting position, the given width and height, and the rotation on the
 * AutoResizeTextView as its original layout, and shows the text root.
 */
package app.textedit;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewRestoreRunnable implements Runnable {
    public final FrameLayout frameLayout;
    public final float rotation;
    public final float startX;
    public final float startY;
    public final AutoResizeTextView textView;
    /**
     * Stored only as originalLayoutWidth and originalLayoutHeight; the container itself is not
     * resized here.
     */
    public final int textWidth;
    public final int textHeight;
    public final View textRootView;

    public TextViewRestoreRunnable(FrameLayout frameLayout,
                                   float rotation,
                                   float stX, float stY,
                                   AutoResizeTextView autoResizeTextView,
                                   int tw, int th,
                                   View view) {
        this.frameLayout = frameLayout;
        this.rotation = rotation;
        this.startX = stX;
        this.startY = stY;
        this.textView = autoResizeTextView;
        this.textWidth = tw;
        this.textHeight = th;
        this.textRootView = view;
    }

    @Override
    public final void run() {
        FrameLayout frameLayout = this.frameLayout;
        float rotation = this.rotation;
        float startX = this.startX;
        float startY = this.startY;
        AutoResizeTextView textView = this.textView;
        int textWidth = this.textWidth;
        int textHeight = this.textHeight;
        View textRootView = this.textRootView;
        Intrinsics.checkNotNullParameter(textView, "$textView");
        Intrinsics.checkNotNullParameter(textRootView, "$textRootView");
        frameLayout.setRotation(rotation);
        // Offset of 26dp from the stored start position
        frameLayout.setX(startX - (float) ((int) TypedValue.applyDimension(1, 26.0F, Resources.getSystem().getDisplayMetrics())));
        // Unit 1 is COMPLEX_UNIT_DIP, cut down to whole pixels. At system density 2.0, 26dp is
        // 52px, so a start of (300, 400) becomes (248, 348).
        frameLayout.setY(startY - (float) ((int) TypedValue.applyDimension(1, 26.0F, Resources.getSystem().getDisplayMetrics())));
        // The position is read back from the view, so the stored origin is exactly what was
        // applied.
        float x = frameLayout.getX();
        float y = frameLayout.getY();
        // TextViewPlacementRunnable later reads these fields to put the container back.
        textView.originalLayoutWidth = textWidth;
        textView.originalLayoutHeight = textHeight;
        textView.defaultRotation = rotation;
        textView.originalLayoutPosition.x = x;
        textView.originalLayoutPosition.y = y;
        Intrinsics.checkNotNullParameter(textRootView, "<this>");
        textRootView.setVisibility(0);
    }
}
