/*
 * Switches a TextEditPanel's color controls to edit the text color: it marks the panel's target,
 * refreshes the switch tints, points the text editor at TEXT_COLOR and reapplies the current color
 * mode.
 */
package app.print.editor;

import android.view.View;

import app.textedit.TextEditorController;

import kotlin.jvm.internal.Intrinsics;

public final class TextColorClickListener implements View.OnClickListener {
    public final TextEditPanel owner;

    public TextColorClickListener(TextEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TextEditPanel thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.colorTarget = TextEditPanel.PanelMode.TEXT_COLOR;
        thisRef.updateSwitchTints();
        thisRef.textEditor.colorTarget = TextEditorController.ColorTarget.TEXT_COLOR;
        thisRef.setColorMode(thisRef.colorMode);
        if (thisRef.colorMode == TextEditPanel.PanelMode.HSBA_COLOR) {
            // Only in HSBA mode are the seekbars refreshed from the text's current color.
            thisRef.seekbarControls.syncColorFromText();
        }
    }
}
