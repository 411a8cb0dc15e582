package app.editor.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;

import l.l.c.g_2;

/**
 * Holds a row's image and its background container. Both are looked up once when the row view is
 * created.
 */
public final class EraserViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout background;
    public final ImageView image;

    public EraserViewHolder(View view) {
        super(view);
        g_2.f(view, "view");
        ImageView imageView = (ImageView) view.findViewById(R.id.eraserImage);
        g_2.c(imageView);
        this.image = imageView;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.eraserBg);
        g_2.c(layout);
        this.background = layout;
    }
}
