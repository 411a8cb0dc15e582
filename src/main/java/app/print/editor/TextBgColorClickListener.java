/*
 * Points the text panel's color controls at the text background: it marks both the panel and the
 * text editor with background targets, refreshes the switch tints and reapplies the current color
 * mode.
 */
package app.print.editor;

import android.view.View;

import app.textedit.TextEditorController;
import kotlin.jvm.internal.Intrinsics;

public final class TextBgColorClickListener implements View.OnClickListener {
    public final TextEditPanel editor;

    public TextBgColorClickListener(TextEditPanel textEditPanel) {
        this.editor = textEditPanel;
    }

    @Override
    public final void onClick(View view) {
        TextEditPanel textEditPanel = this.editor;
        Intrinsics.checkNotNullParameter(textEditPanel, "this$0");
        textEditPanel.colorTarget = TextEditPanel.PanelMode.TEXT_BG_COLOR;
        textEditPanel.updateSwitchTints();
        textEditPanel.textEditor.colorTarget = TextEditorController.ColorTarget.BACKGROUND_COLOR;
        textEditPanel.setColorMode(textEditPanel.colorMode);
        // In HSBA mode the seekbars are then synced from the text, after the target has already
        // switched to the background.
        if (textEditPanel.colorMode == TextEditPanel.PanelMode.HSBA_COLOR) {
            textEditPanel.seekbarControls.syncColorFromText();
        }
    }
}
