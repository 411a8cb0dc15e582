/*
 * Switches the activity between a capture layout and an edit layout when run, choosing the layout
 * from the mode given at construction. Each branch sets a fixed group of the activity's views
 * visible or gone, sets the preview view's scale flag and records currentMode. The capture branch
 * then removes the edit-control fragment, and the edit branch refreshes the controls. Views are
 * read from the activity's fields in a fixed order, so a missing one throws
 * UninitializedPropertyAccessException after earlier views have already changed visibility. Mode
 * values other than 1 and 2 leave everything untouched.
 */
package app.stamp;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.stamp.engine.StampEditor;
import app.stamp.engine.StampEditor.EditMode;

import com.elsadex.weldevikLinkWide.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.fragment.app.FragmentTransaction;

import jp.co.elsadex.zenvavel.ZenvavelActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ModeSwitchTask implements Runnable {
    public final ZenvavelActivity activity;
    public final int mode;

    public ModeSwitchTask(ZenvavelActivity zenvavelActivity, int i) {
        this.activity = zenvavelActivity;
        this.mode = i;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        // Both branches store this value as the activity's currentMode, whatever mode the editor
        // itself is switched to.
        EditMode editMode = EditMode.DENOISE;
        // Subtracting one maps mode 1 to case 0 and mode 2 to case 1; mode 3 gives 2, which
        // matches no case, so run() returns without changing anything.
        switch (mode - 1) {
            case 0:
                // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the capture layout and the
                // stamp-taking controls appear while the header, edit layout and both edit control
                // groups drop out of layout.
                ZenvavelActivity.getCaptureLayout(this.activity).setVisibility(0);
                // The preview scales its image while capturing; the edit branch turns this off
                // again.
                ZenvavelActivity.getPreviewView(this.activity).scale = true;
                ViewGroup takeStampCtl = this.activity.takeStampCtl;
                if (takeStampCtl != null) {
                    takeStampCtl.setVisibility(0);
                    ViewGroup headerCtl = this.activity.headerCtl;
                    if (headerCtl != null) {
                        headerCtl.setVisibility(8);
                        ZenvavelActivity.getEditLayout(this.activity).setVisibility(8);
                        ViewGroup stampEditCtl = this.activity.stampEditCtl;
                        if (stampEditCtl != null) {
                            stampEditCtl.setVisibility(8);
                            ViewGroup stampEditCaptureCtl = this.activity.editCaptureCtl;
                            if (stampEditCaptureCtl != null) {
                                stampEditCaptureCtl.setVisibility(8);
                                StampEditor editor = this.activity.stampEditor;
                                if (editor != null) {
                                    // A null editor is skipped here rather than throwing, unlike
                                    // the view fields around it.
                                    editor.setMode(EditMode.TRANSFORM);
                                }
                                this.activity.currentMode = editMode;
                                View stampEditView = this.activity.stampEditView;
                                if (stampEditView != null) {
                                    // While capturing, the edit view's background becomes the
                                    // transparent colour resource.
                                    stampEditView.setBackgroundColor(this.activity.getColor(R.color.bg_transparent));
                                    // The edit-control fragment is removed only if one is attached
                                    // under this tag; commit() schedules the removal instead of
                                    // running it at once.
                                    Fragment editControl = this.activity.getSupportFragmentManager().findFragmentByTag("EDIT_CONTROL");
                                    if (editControl != null) {
                                        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
                                        transaction.remove(editControl);
                                        transaction.commit();
                                        return;
                                    }
                                    return;
                                }
                                // Reached only when the field is null; the throw after the call is
                                // never reached because the call itself always throws.
                                Intrinsics.throwUninitializedPropertyAccessException("stampEditView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("stampEditCaptureCtl");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("stampEditCtl");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("headerCtl");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("takeStampCtl");
                throw null;
            case 1:
                // Reverse of the capture branch: the edit layout, header and both edit control
                // groups become visible and the stamp-taking controls are hidden.
                ZenvavelActivity.getCaptureLayout(this.activity).setVisibility(8);
                ZenvavelActivity.getEditLayout(this.activity).setVisibility(0);
                ZenvavelActivity.getPreviewView(this.activity).scale = false;
                ViewGroup takeStampCtl2 = this.activity.takeStampCtl;
                if (takeStampCtl2 != null) {
                    takeStampCtl2.setVisibility(8);
                    ViewGroup headerCtl2 = this.activity.headerCtl;
                    if (headerCtl2 != null) {
                        headerCtl2.setVisibility(0);
                        ViewGroup stampEditCtl2 = this.activity.stampEditCtl;
                        if (stampEditCtl2 != null) {
                            stampEditCtl2.setVisibility(0);
                            ViewGroup stampEditCaptureCtl2 = this.activity.editCaptureCtl;
                            if (stampEditCaptureCtl2 != null) {
                                stampEditCaptureCtl2.setVisibility(0);
                                BottomNavigationView bottomNavigationView = this.activity.bottomNavigationView;
                                if (bottomNavigationView != null) {
                                    Menu menu = bottomNavigationView.getMenu();
                                    int size = menu.size();
                                    // Every bottom-navigation item is made uncheckable, so no tab
                                    // shows as selected while editing.
                                    for (int i = 0; i < size; i++) {
                                        MenuItem item = menu.getItem(i);
                                        Intrinsics.checkNotNullExpressionValue(item, "this.getItem(i)");
                                        item.setCheckable(false);
                                    }
                                    this.activity.currentMode = editMode;
                                    // Runs after currentMode is set, so any use of currentMode
                                    // during the refresh sees the new value.
                                    this.activity.updateControls();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("bottomNavigationView");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("stampEditCaptureCtl");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("stampEditCtl");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("headerCtl");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("takeStampCtl");
                throw null;
        }
    }
}
