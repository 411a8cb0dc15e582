/*
 * Receives new images from the fragment's two ImageReaders and, depending on mode, posts each one
 * as a StillImageTask or PreviewFrameTask to the fragment's backgroundHandler. Images that are not
 * posted are closed here.
 */
package jp.co.elsadex.zenvavel.fragments

import android.media.ImageReader
import android.util.Log

class ReaderImageListener(
    private val mode: Int,
    private val owner: Any
) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        when (mode) {

            CameraPreviewFragment.MODE_STILL_READER -> {
                try {
                    val image = reader.acquireNextImage()
                    (owner as CameraPreviewFragment).run {
                        // Once onPause has cleared the handler, the image is closed straight away
                        // so the single-buffer reader is not left full.
                        if (backgroundHandler == null) {
                            image?.close()
                            return
                        }
                        backgroundHandler?.post(StillImageTask(image, useFrontCamera))
                    }
                } catch (e : Exception){
                    Log.e("CameraPreviewFragment", "error Still image reader capture ${e.message}.")
                    (owner as CameraPreviewFragment).callbacks?.onException(e)
                }
            }

            CameraPreviewFragment.MODE_PREVIEW_READER -> {
                // While a frame is still being processed, no image is acquired, so frames arriving
                // in the meantime wait in the reader.
                if ((owner as CameraPreviewFragment).readyForFrame) {
                    try {
                        val image = reader.acquireNextImage()
                        (owner as CameraPreviewFragment).apply {
                            val handler = backgroundHandler
                            if (handler == null) {
                                image?.close()
                            } else {
                                // Cleared before posting; PreviewFrameTask sets it back to true
                                // when it finishes.
                                readyForFrame = false
                                handler.post(PreviewFrameTask(image))
                            }
                        }
                    } catch (e: Exception) {
                        // do nothing
                    }
                }
            }

            else -> throw NullPointerException()
        }
    }
}
