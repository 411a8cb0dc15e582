/*
 * Binds a horizontal list of color cells, each item a string whose part before ':' names a
 * drawable and whose part after it names the color. Every bind first re-syncs the selected index
 * from the editor's current color, so rebinding the list is how outside color changes reach the
 * highlight. A selection change after the first sync fires the select callback. ColorClickListener
 * reads and writes this adapter's selectedPosition, purchased flag, items and callbacks.
 */
package app.editor.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

public final class ColorListAdapter extends RecyclerView.Adapter<ColorViewHolder> {
    public final String[] items;
    public final Context context;
    public final StampEditor editor;
    public final boolean purchased;
    public ColorPickerFragment.PurchaseCallback purchaseCallback;
    public ColorPickerFragment.ColorSelectCallback colorSelectCallback;
    /**
     * Stays -1 until the first bind, so the first sync sets the selection without firing the
     * select callback.
     */
    public int lastSelected;
    public int selectedPosition;

    public ColorListAdapter(String[] items, Context context, StampEditor editor, boolean purchased,
            ColorPickerFragment.PurchaseCallback purchaseCallback,
            ColorPickerFragment.ColorSelectCallback colorSelectCallback) {
        super();
        this.items = items;
        this.context = context;
        this.editor = editor;
        this.purchased = purchased;
        this.purchaseCallback = purchaseCallback;
        this.colorSelectCallback = colorSelectCallback;
        lastSelected = -1;
        selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        String color = editor != null ? editor.color : null;
        if (color != null) {
            for (int i = 0; i < items.length; i++) {
                // This is a substring match, so the first item whose text contains the color wins.
                if (items[i].contains(color)) {
                    selectedPosition = i;
                    if (lastSelected != -1 && i != lastSelected) {
                        colorSelectCallback.onColorSelected(i);
                    }
                    lastSelected = selectedPosition;
                    break;
                }
            }
        } else {
            // A null color maps to item 0.
            selectedPosition = 0;
            if (lastSelected != -1 && lastSelected != 0) {
                colorSelectCallback.onColorSelected(0);
            }
            lastSelected = 0;
        }

        // The first three items never get the lock badge; when purchased, the badge visibility is
        // left as inflated.
        if (!purchased) {
            holder.notPurchasedBadge.setVisibility(
                    items[position].equals(items[0]) || items[position].equals(items[1]) || items[position].equals(items[2])
                            ? View.GONE
                            : View.VISIBLE);
        }

        int adapterPosition = holder.getAdapterPosition();

        // The drawable is looked up by name at bind time; for an item "name:value" it loads the
        // drawable called "name".
        holder.colorImage.setImageResource(
                context.getResources().getIdentifier(
                        items[adapterPosition].split(":", -1)[0],
                        "drawable",
                        context.getPackageName()
                )
        );

        if (adapterPosition == selectedPosition) {
            holder.background.setBackgroundResource(R.drawable.bg_selected);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_default);
        }

        // Each bind makes a fresh listener that captures the current adapter position.
        holder.itemView.setOnClickListener(new ColorClickListener(this, adapterPosition));
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.color_item, parent, false));
    }
}
