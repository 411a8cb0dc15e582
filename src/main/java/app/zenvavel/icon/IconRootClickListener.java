/*
 * Reports a click to the icon editor's callback, passing the icon root view captured at
 * construction rather than the view given to onClick.
 */
package app.zenvavel.icon;

import android.view.View;

public final class IconRootClickListener implements View.OnClickListener {
    public final IconEditor this$0;
    public final View $iconRootView;

    public IconRootClickListener(IconEditor iconEditor, View view) {
        this.this$0 = iconEditor;
        this.$iconRootView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.this$0.iconClickCallback.onIconClicked(this.$iconRootView);
    }
}
