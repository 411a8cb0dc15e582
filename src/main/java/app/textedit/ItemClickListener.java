/*
 * Click handler bound to one adapter row. On each click it passes its stored position, the adapter
 * and the row's holder to the adapter's callback.onItemClick.
 */
package app.textedit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemAdapter owner;
    /**
     * Fixed when the listener is created; the click reports this value, not whatever position the
     * holder has at click time.
     */
    public final int position;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(ItemAdapter owner, int position, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ItemAdapter owner = this.owner;
        int position = this.position;
        RecyclerView.ViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        owner.callback.onItemClick(position, owner, holder);
    }
}
