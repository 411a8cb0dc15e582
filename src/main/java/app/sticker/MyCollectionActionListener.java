/*
 * Routes a tap on the collection action button. When the category adapter exists and its selected
 * tab is index 4, the tap enters selection mode; otherwise it animates the bottom menu with false.
 */
package app.sticker;

import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

public final class MyCollectionActionListener implements View.OnClickListener {
    public final MyCollectionActivity activity;

    public MyCollectionActionListener(MyCollectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        MyCollectionActivity activity = this.activity;
        MyCollectionActivity.CategoryAdapter categoryAdapter = activity.categoryAdapter;
        // A null adapter falls through to the bottom-menu branch.
        if (categoryAdapter != null && categoryAdapter.selectedIndex == 4) {
            activity.enterSelectionMode();
        } else {
            activity.animateBottomMenu(false);
        }
    }
}
