/*
 * Handles the delete button on the collection screen in one of two ways, depending on the
 * activity's selection mode. Outside selection mode, it animates the bottom menu with true, unless
 * an animation is already running. Inside selection mode, it reads the icon adapter's selected IDs
 * and shows a dialog. With a selection, the dialog asks for delete confirmation and its two
 * buttons run the reload and refresh actions. With no selection, the dialog only tells the user
 * that nothing is selected.
 */
package app.sticker;

import android.app.Dialog;
import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

import app.dialog.DialogHelper;
import app.collection.icon.IconSelectAdapter;

import java.util.ArrayList;

public final class DeleteClickListener implements View.OnClickListener {
    public final MyCollectionActivity activity;

    public DeleteClickListener(MyCollectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        MyCollectionActivity activity = this.activity;
        // Returning early while isAnimating is true keeps this tap from starting a second
        // bottom-menu animation over a running one.
        if (!activity.isSelectionMode) {
            if (activity.isAnimating) {
                return;
            }
            activity.animateBottomMenu(true);
        } else {
            IconSelectAdapter iconSelectAdapter = activity.iconsAdapter;
            ArrayList<Integer> selectedIcons = (ArrayList<Integer>) iconSelectAdapter.getSelectedIds();
            // The selection count picks the plural form of the title and is also the format
            // argument; for example, three selected icons pick the form for three and insert 3.
            String arg = activity.getResources().getQuantityString(R.plurals.mycollection_delete_dialog_confirm_title, selectedIcons.size(), Integer.valueOf(selectedIcons.size()));
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            Dialog dialog;
            if (!selectedIcons.isEmpty()) {
                String string = activity.getString(R.string.mycollection_delete_dialog_confirm_content);
                String string2 = activity.getString(R.string.submenu_action_delete);
                String string3 = activity.getString(R.string.cancel);
                IconsReloadAction action = new IconsReloadAction(activity);
                RefreshCollectionAction negative = new RefreshCollectionAction(activity);
                dialog = dialogHelper.createTwoButtonDialog(activity, arg, string, string2, string3, action, negative, false);
            } else {
                String string4 = activity.getString(R.string.mycollection_delete_dialog_no_icon_selected_title);
                String string5 = activity.getString(R.string.mycollection_delete_dialog_no_icon_selected);
                String string6 = activity.getString(R.string.ok);
                // With nothing selected, the second button label is null and both actions do
                // nothing, so the dialog only acknowledges the message.
                dialog = dialogHelper.createTwoButtonDialog(activity, string4, string5, string6, null, NoOpAction.INSTANCE, UnitLambda.INSTANCE, false);
            }
            // A tap outside the dialog does not dismiss it, so the user has to respond through the
            // dialog itself.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
