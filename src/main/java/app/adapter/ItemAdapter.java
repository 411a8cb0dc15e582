/*
 * Binds an ArrayList to a RecyclerView. Every row is inflated from one layout resource, and the
 * listener fills it through bindItem and receives taps through onItemClick. The adapter keeps the
 * caller's list object, so the row count and bound items follow whatever that list holds at bind
 * time.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/*
 * Generic adapter that inflates the given layout for every item and
 * delegates binding and clicks to the listener.
 * */
public final class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list instance passed to the constructor. It is not copied, so caller edits show up
     * on the next count or bind.
     */
    public final ArrayList<T> items;
    public final int layoutId;
    public final ItemClickListener<T> clickListener;

    public interface ItemClickListener<T> {

        /**
         * Gets the row's view, the element at that position and the position, so it can fill the
         * inflated layout.
         */
        void bindItem(View item, T type, int position);

        /**
         * Gets only the position captured when the row was last bound. The listener looks the item
         * up itself if it needs it.
         */
        void onItemClick(int position);
    }

    /**
     * Adds nothing to the base holder except rejecting a null view.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public ItemAdapter(ArrayList<T> array, int layoutId, ItemClickListener<T> clickListener) {
        Intrinsics.checkNotNullParameter(array, "array");
        Intrinsics.checkNotNullParameter(clickListener, "callback");
        this.items = array;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ItemClickListener<T> itemClickListener = this.clickListener;
        View view = holder.itemView;
        Intrinsics.checkNotNullParameter(view, "holder.itemView");
        itemClickListener.bindItem(view, this.items.get(position), position);
        // A new click listener replaces the old one on every bind, so a recycled view reports the
        // position from its latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        Intrinsics.checkNotNullParameter(v, "v");
        return new ItemViewHolder(v);
    }
}
