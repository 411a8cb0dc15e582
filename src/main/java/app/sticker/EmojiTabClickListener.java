/*
 * Handles a tap on one category tab and keeps a single tab highlighted.
 */
package app.sticker;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

public final class EmojiTabClickListener implements View.OnClickListener {
    public final int position;
    public final MyCollectionActivity.CategoryAdapter selectionAdapter;

    public EmojiTabClickListener(int position, MyCollectionActivity.CategoryAdapter selectionAdapter) {
        this.position = position;
        this.selectionAdapter = selectionAdapter;
    }

    @Override
    public final void onClick(View v) {
        MyCollectionActivity.CategoryAdapter selectionAdapter = this.selectionAdapter;
        int i = this.position;
        // Tapping the tab that is already selected does nothing, so the callback fires only on a
        // real change. Otherwise, the old tab's background is cleared to transparent, the selected
        // index is updated, the new tab gets the purple rounded background, and onCategoryClick
        // receives the new position. For example, moving from tab 1 to tab 3 clears button 1 and
        // passes 3.
        if (i != selectionAdapter.selectedIndex) {
            selectionAdapter.buttons.get(selectionAdapter.selectedIndex).setBackgroundColor(0);
            selectionAdapter.selectedIndex = i;
            selectionAdapter.buttons.get(i).setBackgroundResource(R.drawable.drawable_rounded_box_fill_purple);
            selectionAdapter.onCategoryClick.invoke(Integer.valueOf(i));
        }
    }
}
