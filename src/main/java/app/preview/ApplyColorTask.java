/*
 * Runnable that hands a color matrix, filter mode and completion callback to
 * SimplePrintFragment.applyCardState when it runs, so the card update can be queued instead of
 * called inline.
 */
package app.preview;

import android.graphics.ColorMatrix;

import app.dialog.ImageUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ApplyColorTask implements Runnable {
    public final Function0 $completion;
    public final ColorMatrix $matrix;
    public final ImageUtils.FilterMode $type;
    public final SimplePrintFragment owner;

    public ApplyColorTask(SimplePrintFragment simplePrintFragment, ColorMatrix colorMatrix, ImageUtils.FilterMode filterMode, Function0 function0) {
        this.owner = simplePrintFragment;
        this.$matrix = colorMatrix;
        this.$type = filterMode;
        this.$completion = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SimplePrintFragment simplePrintFragment = this.owner;
        ColorMatrix colorMatrix = this.$matrix;
        ImageUtils.FilterMode filterMode = this.$type;
        Function0 function0 = this.$completion;
        // Only the fragment, mode and callback are null-checked, so a null matrix is passed
        // through to applyCardState unchanged.
        Intrinsics.checkNotNullParameter(simplePrintFragment, "this$0");
        Intrinsics.checkNotNullParameter(filterMode, "$type");
        Intrinsics.checkNotNullParameter(function0, "$completion");
        SimplePrintFragment.applyCardState(simplePrintFragment, colorMatrix, filterMode, function0);
    }
}
