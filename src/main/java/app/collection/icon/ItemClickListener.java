/*
 * Handles a tap on an icon item in one of two modes chosen by the adapter: with selection enabled
 * it toggles the item and updates its check mark, otherwise it reports the position to the
 * adapter's callback.
 */
package app.collection.icon;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final IconSelectAdapter this$0;
    public final IconSelectAdapter.IconHolder $holder;
    public final int $position;

    public ItemClickListener(IconSelectAdapter iconSelectAdapter, IconSelectAdapter.IconHolder iconHolder, int position) {
        this.this$0 = iconSelectAdapter;
        this.$holder = iconHolder;
        this.$position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IconSelectAdapter adapter = this.this$0;
        IconSelectAdapter.IconHolder holder = this.$holder;
        if (adapter.getSelectionEnabled()) {
            holder.setChecked(adapter.toggleSelection(holder.getAdapterPosition()));
        } else {
            // Uses the position captured at construction, not the holder's current adapter
            // position as the selection branch does.
            adapter.getCallbackZenvavel().onIconSelected(this.$position);
        }
    }
}
