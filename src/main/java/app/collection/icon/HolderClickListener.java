/*
 * Handles a tap on an icon holder in two steps: the adapter's callback first gets the holder's
 * item position, then the holder's check mark is updated from the adapter's selection toggle.
 */
package app.collection.icon;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final IconSelectAdapter this$0;
    public final IconSelectAdapter.IconHolder this$1;

    public HolderClickListener(IconSelectAdapter iconSelectAdapter, IconSelectAdapter.IconHolder iconHolder) {
        this.this$0 = iconSelectAdapter;
        this.this$1 = iconHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IconSelectAdapter adapter = this.this$0;
        IconSelectAdapter.IconHolder holder = this.this$1;
        adapter.getCallbackZenvavel().onIconSelected(holder.getItemPosition());
        // The value toggleSelection returns becomes the checked state, which keeps the holder's
        // mark in step with the adapter's selection.
        holder.setChecked(adapter.toggleSelection(holder.getAdapterPosition()));
    }
}
