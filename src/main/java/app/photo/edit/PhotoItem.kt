/*
 * Builds one photo slot of a template on the content holder. A CardView holds a CustomImageView
 * and is placed from the component's corner points scaled by scaleX and scaleY. An overlay
 * ImageView on top shows the component's border image from the assets. The item is hidden at the
 * end of construction. Unless empty is set, the image comes from the given Uri or, when none is
 * given, from the template's asset copied into the cache directory, and the loading work is posted
 * to the photo view. imageDetails keeps the chosen Uri and the edit values that hasChanges
 * compares.
 */
package app.photo.edit

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.net.toUri
import app.dialog.ImageUtils
import app.collage.ImageDetails
import template.model.PhotoComponent
import com.bumptech.glide.Glide
import com.elsadex.instaxwide.components.CustomImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlin.math.ceil
import kotlin.math.floor

/**
 * The three callbacks receive clicks, rotation degrees and scale percentages from the listeners
 * that are given this item.
 */
class PhotoItem(context: Context, contentHolder: RelativeLayout, photoModel: PhotoComponent, empty: Boolean, photo: Uri?, scaleX: Float, scaleY: Float, verticalPadding: Int, horizontalPadding: Int, @JvmField val clickCallback: (PhotoItem, Boolean) -> Unit,
                val rotationCallback: (Int) -> Unit, val scaleCallback: (Int) -> Unit): EditableItem() {
    /**
     * Stays true unless a photo Uri is passed in.
     */
    var placeholder = true
    @JvmField val photoView: CustomImageView
    var previewImage: ImageView? = null
    /**
     * Every branch of init assigns this, so reads after construction cannot hit an uninitialized
     * lateinit.
     */
    lateinit var imageDetails: ImageDetails

    init {
        val cardView = CardView(context)
        // The width uses the wider of the top and bottom edges. For example, a top edge of 100, a
        // bottom edge of 120 and scaleX 2 give 240. The height uses only the left edge.
        var diffX = (photoModel.topRight.x - photoModel.topLeft.x) * scaleX
        var diffX2 = (photoModel.bottomRight.x - photoModel.bottomLeft.x) * scaleX
        var diff: Float
        if (diffX2 > diffX)
            diff = diffX2
        else
            diff = diffX
        val height = photoModel.bottomLeft.y - photoModel.topLeft.y
        val width = diff
        // Sizes are rounded up, so 240.3 wide becomes 241 pixels.
        val cardLayoutParams = ViewGroup.LayoutParams(ceil(width).toInt(), ceil((height * scaleY)).toInt())
        cardView.let {
            it.layoutParams = cardLayoutParams
            it.x = floor(photoModel.topLeft.x * scaleX)
            it.y = photoModel.topLeft.y * scaleY
            it.elevation = 0F
            it.radius = photoModel.opacity.toFloat()
        }

        photoView = CustomImageView(context, null)
        cardView.addView(photoView)
        // The card is added before the overlay, so the overlay draws on top of it.
        contentHolder.addView(cardView)
        // With a border rectangle, the overlay gets its own scaled size and position instead of
        // the card's.
        photoModel.border?.let { rect ->
            val layoutParams = ViewGroup.LayoutParams((rect.width() * scaleX).toInt(), (rect.height() * scaleY).toInt())
            val imageView = ImageView(context)
            imageView.let {
                it.scaleType = ImageView.ScaleType.FIT_XY
                it.layoutParams = layoutParams
                it.x = rect.left * scaleX
                it.y = rect.top * scaleY
            }
            previewImage = imageView
        } ?: run {
            // without a border the preview shares the card's layout params
            val imageView = ImageView(context)
            imageView.let {
                it.scaleType = ImageView.ScaleType.FIT_XY
                it.layoutParams = cardLayoutParams
                it.x = cardView.x
                it.y = cardView.y
            }
            previewImage = imageView
        }
        // Padding is applied only on the sides flagged in the model: horizontal padding for left
        // and right, vertical padding for top and bottom.
        previewImage?.setPadding(if (photoModel.borderLeft) horizontalPadding else 0,
            if (photoModel.borderTop) verticalPadding else 0,
            if (photoModel.borderRight) horizontalPadding else 0,
            if (photoModel.borderBottom) verticalPadding else 0)

        val previewUrl = "file:///android_asset/${photoModel.borderImagePath}"
        val previewLoaderReq = Glide.with(context).load(previewUrl)
        // Both branches above set previewImage before this point.
        previewLoaderReq.into(previewImage!!)
        contentHolder.addView(previewImage)
        // New items start with touch disabled and the overlay invisible until show() is called.
        hide()
        if (!empty) {
            // This stays null only when no photo Uri was given. Once one is given, post returns a
            // Boolean, so the asset fallback is skipped whatever post returned.
            var setupComplete: Boolean? = null
            photo?.let {
                placeholder = false
                imageDetails = ImageDetails(it)
                setupComplete = photoView.post(UriDisplayRunnable(it, this))
            }
            if(setupComplete == null) {
                // no photo given: copy the template's image from the assets into the cache dir
                val realPath = File(context.cacheDir, photoModel.imagePath)

                // The asset is copied only once. Later items with the same imagePath reuse the
                // cached file.
                if (!realPath.exists()) {
                    realPath.parentFile?.mkdirs()
                    realPath.createNewFile()
                    realPath.outputStream().use { outp ->
                        context.assets.open(photoModel.imagePath).use { inp ->
                            inp.copyTo(out = outp, bufferSize = 8192)
                        }
                    }
                }
                if(realPath.exists()) {
                    val imgLoadUri = realPath.toUri()
                    imageDetails = ImageDetails(imgLoadUri)
                    photoView.post(ImageLoadRunnable(this, imgLoadUri))
                } else {
                    val msg = "PhotoComp: image uri does not exist for ${photoModel.imagePath}"
                    // report the missing image to Crashlytics
                    val exception = Exception()
                    Log.e("PrintApp", "E: $exception, err code: 2119, desc: $msg")
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.setCustomKey("nserror-code", 2119)
                    crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
                    crashlytics.setCustomKey("NSLocalizedDescription", msg)
                    crashlytics.recordException(exception)
                    // Uri.EMPTY marks the slot as having no image, so hasImageUri becomes false.
                    imageDetails = ImageDetails(Uri.EMPTY)
                }
            }
            // Queued behind the load runnable posted above in both non-empty cases.
            photoView.post(ShowLoadingRunnable(this))
        } else {
            imageDetails = ImageDetails(Uri.EMPTY)
        }
        photoView.setImageClickListener(EmptyUriToggleClickListener(this))
    }

    /**
     * False for empty slots and for slots whose asset copy was missing.
     */
    val hasImageUri: Boolean
        get() {
            return imageDetails.uri != Uri.EMPTY
        }
    /**
     * Because && binds tighter than ||, ignoreMatrix skips only the scaling and rotation checks.
     * Scaling up to 6 and rotation 50 count as unchanged. For example, with rotation 10 and
     * everything else neutral, this returns true when ignoreMatrix is false and false when it is
     * true, unless changed is set.
     */
    override fun hasChanges(ignoreMatrix: Boolean): Boolean {
        // changed when any edit value differs from its neutral value or the item was marked as changed
        return (!ignoreMatrix && (imageDetails.scaling > 6 || imageDetails.rotation != 50 ) ||
                imageDetails.brightness != 50 ||
                imageDetails.contrast != 50 ||
                imageDetails.saturation != 50 ||
                imageDetails.filter != ImageUtils.FilterMode.NONE) || changed
    }

    /**
     * Disables gestures on the photo and hides the overlay, leaving the photo itself visible.
     */
    override fun hide() {
        photoView.setTouchEnabled(false)
        previewImage?.visibility = View.INVISIBLE
    }

    /**
     * Moves the overlay in front of its siblings before showing it.
     */
    override fun show() {
        photoView.setTouchEnabled(true)
        previewImage?.bringToFront()
        previewImage?.visibility = View.VISIBLE
    }
}
