/*
 * Extends the image picker so that a chosen photo is copied into the cache and opened in
 * EditImageActivityZenvavel, with modify-crop mode always off. The autoscale flag is read from
 * this activity's own intent in onStart and forwarded to the editor. A flag set on the first
 * selection and cleared in onResume drops repeated selections until the activity returns to the
 * foreground. When the editor returns OK for request code 2, the cached URI and the editor's
 * "edited_image_path" are put on this activity's intent, which goes back to the caller.
 */
package jp.co.elsadex.zenvavel.wideIntegration.imagepicker

import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import imagepicker.util.ImagePickerUtil
import app.media.file.MediaInfo
import java.io.File
import jp.co.elsadex.imagepickerlibrary.v2.ImagePickerActivity

class ImageSelectActivity : ImagePickerActivity() {

    /**
     * Set on the first selection and reset in onResume, which runs again when the editor closes,
     * so taps made before then are ignored.
     */
    var isPhotoBeingHandled = false
    var autoScaleEnabled = false

    /**
     * Kept so that onActivityResult can report the cached copy alongside the edited image.
     */
    var tempImageUri: Uri? = null
    override fun returnSelectedPhoto(photo: MediaInfo) {
        if (!isPhotoBeingHandled) {
            isPhotoBeingHandled = true
        } else {
            return
        }
        val uri = photo.uri
        if (uri != null) {
            // block touches while the picked image is copied
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            tempImageUri = ImagePickerUtil.getInstance().writeUriToCache(this, uri)
            // Touches are blocked only while writeUriToCache runs on the main thread, and are
            // enabled again before the editor starts.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val intent = Intent(this, EditImageActivityZenvavel::class.java)
            intent.putExtra("image_uri", tempImageUri.toString())
            intent.putExtra("image_autoscale_enabled", autoScaleEnabled)
            intent.putExtra("image_is_modify_crop_mode", false)
            // Request code 2 is the only code that onActivityResult acts on.
            startActivityForResult(intent, 2)
        } else {
            // Without a URI, the file path is wrapped as a file URI and copied the same way, and
            // touches are not blocked.
            val photoUri = Uri.fromFile(File(photo.path))
            tempImageUri =
                ImagePickerUtil.getInstance().writeUriToCache(this, photoUri)
            val intent = Intent(this, EditImageActivityZenvavel::class.java)
            intent.putExtra("image_uri", tempImageUri.toString())
            intent.putExtra("image_autoscale_enabled", autoScaleEnabled)
            intent.putExtra("image_is_modify_crop_mode", false)
            startActivityForResult(intent, 2)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, a cancel included, leaves this activity open for another pick.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            val path = data?.getStringExtra("edited_image_path")
            // Reuses this activity's own launch intent as the result, so any extras it already
            // carries go back to the caller as well.
            this.intent.putExtra("imagepath", tempImageUri.toString())
            this.intent.putExtra("edited_image_path", path)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
    override fun onResume() {
        super.onResume()
        isPhotoBeingHandled = false
    }

    public override fun onStart() {
        super.onStart()
        val intent = intent
        val intentExtraName = "intent_extra_autoscale_enabled"
        // Read on every start, so the value in the launch intent is in place before any photo is
        // returned.
        autoScaleEnabled = intent?.getBooleanExtra(intentExtraName, false)!!
    }


}
