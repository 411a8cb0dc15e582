/*
 * Reports a tap on an emoji list item to the adapter's listener, passing null, the item at the
 * captured position and that position.
 */
package app.collection.icon;

import android.view.View;

public final class ListItemClickListener implements View.OnClickListener {
    public final EmojiAdapter this$0;
    public final int $position;

    public ListItemClickListener(EmojiAdapter emojiAdapter, int position) {
        this.this$0 = emojiAdapter;
        this.$position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EmojiAdapter adapter = this.this$0;
        int position = this.$position;
        // The index is the one captured when the listener was built, not looked up again at tap
        // time.
        adapter.listener.onEmojiSelected(null, adapter.items.get(position), position);
    }
}
