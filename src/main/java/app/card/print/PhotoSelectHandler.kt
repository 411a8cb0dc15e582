/*
 * Handles a tap on a photo item, but only while editing is off. It makes the item the current
 * component, points photoView at it and reports its image details to the callback.
 */
package app.card.print

import app.photo.edit.PhotoItem

class PhotoSelectHandler(
    private val owner: GreetingPrintFragment
) : (PhotoItem, Boolean) -> Unit {

    override fun invoke(photoComponent: PhotoItem, hasChanges: Boolean) {
        if (!owner.editingEnabled) {
            // A changed or placeholder item hides the zoom button on an unzoomed card before the
            // already-current check, so the button hides even when nothing switches.
            if ((hasChanges || photoComponent.placeholder)) {
                if (!owner.cardZoomed) {
                    owner.hideZoomButton()
                }
                if (owner.currentComponent == photoComponent) return
                owner.photoView = photoComponent.photoView
                owner.printFragmentCallback?.setActive(photoComponent.imageDetails)
                owner.switchComponent(owner, photoComponent)
            } else if (owner.currentComponent == photoComponent) {
                if (!owner.cardZoomed) {
                    owner.hideZoomButton()
                }
            } else {
                owner.photoView = photoComponent.photoView
                owner.printFragmentCallback?.setActive(photoComponent.imageDetails)
                owner.switchComponent(owner, photoComponent)
            }
        }
    }
}
