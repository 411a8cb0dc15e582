/*
 * When the confirm view is clicked, finds which of the supplied radio buttons is the group's
 * checked one and passes its list position plus the dialog to a two-argument callback; the dialog
 * is left open for the callback to close.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RadioPositiveClickListener implements View.OnClickListener {

    public final ArrayList<RadioButton> radioButtons;
    public final kotlin.jvm.functions.Function2 positiveCallback;
    public final Dialog dialog;
    public final RadioGroup radioGroup;

    public RadioPositiveClickListener(ArrayList<RadioButton> arrayList, kotlin.jvm.functions.Function2 callback, Dialog dialog, RadioGroup radioGroup) {
        this.radioButtons = arrayList;
        this.positiveCallback = callback;
        this.dialog = dialog;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onClick(View it) {
        List<RadioButton> radioButtonArray = this.radioButtons;
        kotlin.jvm.functions.Function2 callback = this.positiveCallback;
        Dialog dialog1 = this.dialog;
        RadioGroup rg = this.radioGroup;

        // Index of the checked radio button, or -1 if none matches.
        int radioButtonFlavor = -1;
        int count = 0;
        Iterator<RadioButton> iterator = radioButtonArray.iterator();
        while (iterator.hasNext()) {
            final RadioButton next = iterator.next();
            // Matching is by id, so list order sets the index: with buttons of ids 10, 20 and 30
            // and id 20 checked, the result is 1.
            if (next.getId() == rg.getCheckedRadioButtonId()) { radioButtonFlavor = count; break; }
            count++;
        }

        // The int index is boxed to an Integer when passed to the generic callback.
        callback.invoke(radioButtonFlavor, dialog1);
    }
}
