/*
 * Runnable that completes a page load. It makes the fragment's first photo item the current
 * component and shows it, tells the collage editor the page has loaded, then points the fragment's
 * photo view at that item's view and refreshes it. It relies on photoComponent, which the overlay
 * pass that posts this task sets.
 */
package app.card.print;

import app.base.activity.PrintFragment;
import app.photo.edit.PhotoItem;

import kotlin.jvm.internal.Intrinsics;

public final class PageLoadFinisher implements Runnable {
    public final GreetingPrintFragment fragment;

    public PageLoadFinisher(GreetingPrintFragment greetingPrintFragment) {
        this.fragment = greetingPrintFragment;
    }

    @Override
    public final void run() {
        GreetingPrintFragment greetingPrintFragment = this.fragment;
        Intrinsics.checkNotNullParameter(greetingPrintFragment, "this$0");
        PhotoItem photoItem = greetingPrintFragment.photoComponent;
        // currentComponent is assigned even when photoComponent is null, which clears any earlier
        // value.
        greetingPrintFragment.currentComponent = photoItem;
        if (photoItem != null) {
            photoItem.show();
        }
        PrintFragment.CollageEditor collageEditor = greetingPrintFragment.collageEditor;
        if (collageEditor != null) {
            collageEditor.onPageLoaded();
        }
        PhotoItem photoItem2 = greetingPrintFragment.photoComponent;
        // With no photo item, photoView becomes null before updatePhotoView runs.
        greetingPrintFragment.photoView = photoItem2 == null ? null : photoItem2.photoView;
        greetingPrintFragment.updatePhotoView();
    }
}
