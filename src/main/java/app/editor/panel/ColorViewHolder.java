/*
 * Holds the three child views of one inflated color cell: the swatch image, the selection
 * background and the lock badge. They are found once when the holder is made, so each bind reuses
 * them.
 */
package app.editor.panel;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    public final ImageView colorImage;

    public final ConstraintLayout background;
    public final ImageView notPurchasedBadge;

    public ColorViewHolder(View view) {
        super(view);
        colorImage = view.findViewById(R.id.colorImage);
        background = view.findViewById(R.id.colorBg);
        notPurchasedBadge = view.findViewById(R.id.not_purchased_bg);
    }
}
