/*
 * Holds the two child views of one eraser row so binding does not search the layout each time.
 */
package app.editor.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;

import kotlin.jvm.internal.Intrinsics;

public final class EraserViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout background;
    public final ImageView image;

    public EraserViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // Both lookups throw at once if eraser_item lacks eraserImage or eraserBg, rather than
        // failing later during binding.
        ImageView imageView = (ImageView) view.findViewById(R.id.eraserImage);
        Intrinsics.checkNotNull(imageView);
        this.image = imageView;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.eraserBg);
        Intrinsics.checkNotNull(layout);
        this.background = layout;
    }
}
