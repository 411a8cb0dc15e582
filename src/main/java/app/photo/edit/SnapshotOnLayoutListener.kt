/*
 * After layout, draws the view into an ARGB bitmap of its size and stores it as the snapshot used
 * for pixel hit testing.
 */
package app.photo.edit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewTreeObserver

class SnapshotOnLayoutListener(private val view: PixelTouchImageView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first makes this run only once. createBitmap also needs a non-zero width
        // and height here.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        view.snapshot = bmp
    }
}
