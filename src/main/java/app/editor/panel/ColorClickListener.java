/*
 * Handles a tap on one color cell. Unless purchased, cells past index 2 only ask the host to start
 * a purchase; otherwise a tap on a different cell sends its color to the editor (null when the
 * part after ':' lacks a leading '#') and redraws the old and new cells.
 */
package app.editor.panel;

import android.view.View;

import app.stamp.engine.StampEditor;

public final class ColorClickListener implements View.OnClickListener {
    public final ColorListAdapter adapter;
    public final int position;

    public ColorClickListener(ColorListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (!adapter.purchased && position > 2) {
            adapter.purchaseCallback.onPurchaseRequested();
            return;
        }
        if (adapter.selectedPosition != position) {
            String colorName = adapter.items[position].split(":", -1)[1];
            StampEditor editor = adapter.editor;
            if (colorName.startsWith("#")) {
                if (editor != null) {
                    editor.setColor(colorName);
                }
            } else {
                if (editor != null) {
                    editor.setColor(null);
                }
            }

            // Both the old and the new row are rebound, so only one of them shows the selected
            // background.
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
    }
}
