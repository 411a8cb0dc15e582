/*
 * When the card image finishes loading, clears the fragment's source URI on failure, sets
 * loadFailed, and posts a HideCardTask to the image view.
 */
package app.preview

import com.elsadex.instaxwide.components.CustomImageView

class CardLoadCallback(private val fragment: SimplePrintFragment) : CustomImageView.LoadCallback {
    
    override fun onLoadFinished(success: Boolean) {
        if (!success) {
            fragment.sourceUri = null
        }
        
        fragment.loadFailed = true
        
        val task = HideCardTask(fragment)
        fragment.cardImageView.post(task)
    }
}
