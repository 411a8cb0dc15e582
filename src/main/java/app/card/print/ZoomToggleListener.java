/*
 * Click handler for the card zoom button. Each click flips the fragment's cardZoomed flag, pushes
 * the new state to the card view and swaps the button icon. It then sets both the text editor and
 * the image magnifier to 0.5 when zoomed or 1.0 when not. The callback given at construction runs
 * last and receives the state after the flip.
 */
package app.card.print;

import android.view.View;
import android.widget.ImageView;

import app.textedit.TextEditorController;
import app.photo.edit.MagnifierController;

import com.elsadex.instaxwide.components.WeldevikCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ZoomToggleListener implements View.OnClickListener {
    public final Function1<Boolean, Unit> onZoomClickCallback;
    public final GreetingPrintFragment fragment;

    public ZoomToggleListener(GreetingPrintFragment greetingPrintFragment, Function1<Boolean, Unit> dialogCallback) {
        this.fragment = greetingPrintFragment;
        this.onZoomClickCallback = dialogCallback;
    }

    @Override
    public final void onClick(View view) {
        GreetingPrintFragment greetingPrintFragment = this.fragment;
        Function1<Boolean, Unit> dialogCallback = this.onZoomClickCallback;
        Intrinsics.checkNotNullParameter(greetingPrintFragment, "this$0");
        Intrinsics.checkNotNullParameter(dialogCallback, "$onZoomClickCallback");
        // The flag is flipped first, and every later step reads the new value from the fragment
        // rather than from a local copy.
        greetingPrintFragment.cardZoomed = !greetingPrintFragment.cardZoomed;
        WeldevikCardView weldevikCardView = greetingPrintFragment.cardView;
        if (weldevikCardView != null) {
            weldevikCardView.setCardZoomedState(greetingPrintFragment.cardZoomed);
            if (greetingPrintFragment.cardZoomed) {
                ImageView imageView = greetingPrintFragment.zoomButton;
                if (imageView != null) {
                    // Each state uses its own drawable for the button; a null button is skipped.
                    imageView.setImageResource(2131230945);
                }
                TextEditorController textEditorController = greetingPrintFragment.textEditor;
                if (textEditorController != null) {
                    // The text editor and the magnifier get the same factor, so text boxes and the
                    // magnified photo share one scale. The magnifier is optional, but a missing
                    // text editor throws.
                    textEditorController.setZoom(0.5f);
                    MagnifierController magnifierController = greetingPrintFragment.imageMagnifier;
                    if (magnifierController != null) {
                        magnifierController.setMagnification(0.5f);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("textEditor");
                    throw null;
                }
            } else {
                ImageView imageView2 = greetingPrintFragment.zoomButton;
                if (imageView2 != null) {
                    imageView2.setImageResource(2131230946);
                }
                TextEditorController textEditorController2 = greetingPrintFragment.textEditor;
                if (textEditorController2 != null) {
                    textEditorController2.setZoom(1.0f);
                    MagnifierController magnifierController2 = greetingPrintFragment.imageMagnifier;
                    if (magnifierController2 != null) {
                        magnifierController2.setMagnification(1.0f);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("textEditor");
                    throw null;
                }
            }
            // This runs only after the card view, icon and scales have all been updated; any throw
            // above skips it.
            dialogCallback.invoke(greetingPrintFragment.cardZoomed);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
        throw null;
    }
}
