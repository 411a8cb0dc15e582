/*
 * Handles the OK tap in the image editor and returns the edited image path to the caller as the
 * "edited_image_path" extra. With autoScaleEnabled off, the CustomCropView already holds the
 * cropped URI, so the result is sent at once. With it on, the UCropImageView crop is saved in the
 * background, and one of two callbacks finishes the activity. The success paths copy the view's
 * final matrix into the shared matrixValues array first. While a crop runs, backPressBlocked keeps
 * further taps out.
 */
package app.crop.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import app.crop.listeners.CropResultCallback
import app.font.image.ExifRotator.matrixValues
import com.elsadex.weldevikLinkWide.R
import jp.co.elsadex.zenvavel.wideIntegration.components.CustomCropView
import jp.co.elsadex.zenvavel.wideIntegration.components.UCropImageView
import jp.co.elsadex.zenvavel.wideIntegration.imagepicker.EditImageActivityZenvavel

/**
 * On "OK" button clicked, the listener returns the edited image path, cropping the image first when needed
 */
class EditClickListener(private val activity: EditImageActivityZenvavel) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignores taps while a crop is still being saved.
        if (activity.backPressBlocked) return
        val okbutton = activity.findViewById<ImageButton>(R.id.button_ok)
        // Detaching the listener stops a quick second tap from submitting the result twice.
        okbutton.setOnClickListener(null)
        if (!activity.autoScaleEnabled) {
            // Return from activity by sending the cropped image path
            val finalUri = activity.findViewById<CustomCropView>(R.id.customCropImageView).croppedImageUri
            val returnIntent = Intent()
            // Preserve Matrix
            val finalMatrix: Matrix = activity.findViewById<CustomCropView>(R.id.customCropImageView).imgMatrix
            // Copies the nine matrix values into the shared matrixValues array, so code reading
            // that array later sees the last transform.
            finalMatrix.getValues(matrixValues)
            returnIntent.putExtra("edited_image_path", finalUri)
            activity.setResult(Activity.RESULT_OK, returnIntent)
            activity.finish()
        } else {
            // Scale the image and crop by use of library
            val loadingCircle = activity.findViewById<ProgressBar>(R.id.loadingCircle)
            loadingCircle.setVisibility(View.VISIBLE)
            // Stays true until one of the callbacks below runs; each clears it before finishing.
            activity.backPressBlocked = true

            val cropImageView = activity.findViewById<UCropImageView>(R.id.uCropImageView)
            // This is the crop view's top edge within its parent, in pixels, and it is handed to
            // CropResultCallback with the parent height.
            val overlaid = cropImageView.top.toFloat()
            val callbacks = object : UCropImageView.CropCallbacks {
                override fun onCropError(error: String) {
                    loadingCircle.visibility = View.GONE
                    activity.backPressBlocked = false
                    Log.i("CROP", ": onCropped Error $error")
                    // A failed crop ends the editor with RESULT_CANCELED and no path.
                    activity.setResult(Activity.RESULT_CANCELED, Intent())
                    activity.finish()
                }

                override fun onCropped(resultPath: String) {
                    loadingCircle.visibility = View.GONE
                    // Preserve Matrix
                    val finalMatrix: Matrix = cropImageView.getImgMatrix()
                    finalMatrix.getValues(matrixValues)
                    activity.backPressBlocked = false
                    val returnIntent = Intent()
                    returnIntent.putExtra("edited_image_path", resultPath)
                    activity.setResult(Activity.RESULT_OK, returnIntent)
                    activity.finish()
                }
            }
            // Both casts need cropView to be present with a ViewGroup parent; a null there makes
            // the cast throw.
            val overlaidHeight =
                (cropImageView.cropView?.parent as ViewGroup).measuredHeight
            val overlaidWidth =
                (cropImageView.cropView?.parent as ViewGroup).measuredWidth
            // If cropView or its inner crop view is null, no crop starts and neither callback
            // runs.
            cropImageView.cropView?.cropImageView?.cropAndSaveImage(
                Bitmap.CompressFormat.PNG,
                100,
                CropResultCallback(cropImageView, overlaid, overlaidHeight, callbacks)
            )
        }
    }
}
