/*
 * Handles a picked item: a video is copied into a cache file and opened in VideoPreviewActivity,
 * and a photo is opened in ImageEditorActivity. The isProcessing flag lets only one pick through
 * until the screen resumes.
 */
package com.elsadex.instaxwide.ui.simpleprint

import android.content.Intent
import app.dialog.token.ScreenName
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import imagepicker.util.ImagePickerUtil
import app.media.file.MediaInfo
import jp.co.elsadex.imagepickerlibrary.v2.ImagePickerActivity

class ImageAndVideoPickerActivity : ImagePickerActivity() {

    var isProcessing = false

    override fun returnSelectedPhoto(mediaInfo: MediaInfo) {

        // Extra picks, such as a double tap, are ignored until onResume clears the flag.
        if (isProcessing) {
            return
        }

        isProcessing = true

        if (mediaInfo.isVideo()) {

            // Becomes null when the uri is null or the cache write returns null; the file path is
            // then used instead.
            var videoPath = mediaInfo.uri?.
                    run { ImagePickerUtil.getInstance().writeUriToCache(this@ImageAndVideoPickerActivity, this, "videotoedit_wide.mp4")?.toString() }

            if (videoPath == null) {
                videoPath = mediaInfo.path // fallback to file path.
            }

            val intent = Intent(this, VideoPreviewActivity::class.java)
            intent.putExtra("param_video_file_path", videoPath)
            startActivity(intent)

        } else {

            val filename = "imgtoedit_wide.jpg"
            // The photo is handed to the editor as a uri string under the "filePath" extra.
            val uri = ImagePickerUtil.getInstance().getPhotoUri(this, mediaInfo, filename, 1260)
            val filePath = uri.toString()

            val largeImageIntent = Intent(this, ImageEditorActivity::class.java)
            largeImageIntent.putExtra("printType", 1)
            largeImageIntent.putExtra("filePath", filePath)
            largeImageIntent.putExtra("isExtractedFromVideo", false)
            largeImageIntent.putExtra("isFromImageHistory", false)
            startActivity(largeImageIntent)
            // The default print type is set right after the editor activity is started.
            ImageEditorActivity.setDefaultPrintType(ScreenName.SIMPLE_PRINT)
        }
    }

    public override fun onResume() {
        // Cleared before super.onResume so that picks made once the screen returns are handled
        // again.
        isProcessing = false
        super.onResume()
    }
}
