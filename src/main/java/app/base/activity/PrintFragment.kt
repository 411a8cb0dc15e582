package app.base.activity

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.dialog.ImageUtils
import app.imagepicker.fragment.PickerConfig
import app.list.model.AlbumController
import app.list.model.AlbumDetailsFragment
import app.media.file.MediaInfo
import com.elsadex.weldevikLinkWide.R
import imagepicker.util.ImagePickerUtil
import app.textedit.views.GuidelineView
import java.io.File
import java.util.UUID

/**
 * Base of the print fragments (simple, collage, greeting) that the image editor puts on the card.
 * The editor talks to the shown fragment through these members; the fragment talks back through
 * [collageEditor], the host activity.
 */
abstract class PrintFragment : Fragment() {

    /** The editing host; set when the fragment is attached to an activity implementing it. */
    @JvmField
    var collageEditor: CollageEditor? = null

    @JvmField
    var albumController: AlbumController? = null

    /** An image pick or selection is waiting to be confirmed. */
    @JvmField
    var pending = false

    @JvmField
    var loadFailed = false

    @JvmField
    var processing = false

    @JvmField
    var subscribeOnResume = false

    private var lastClickTime = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        collageEditor = context as? CollageEditor
    }

    override fun onDetach() {
        super.onDetach()
        collageEditor = null
    }

    abstract fun cancelPending()

    abstract fun applyFilter(source: ColorMatrix?, type: ImageUtils.FilterMode, completion: () -> Unit)

    abstract fun applyColours(source: ColorMatrix, brightness: Int?, contrast: Int?, curve: Int?)

    abstract fun applyBrightness(value: Int)

    abstract fun applyZoom(value: Int)

    /** Turns the photo: progress 0..100 for -180..180 degrees, 50 upright. */
    open fun applyRotation(value: Int) {}

    abstract fun setTouchBlocked(enable: Boolean)

    abstract fun setInteractive(enable: Boolean)

    abstract fun onHideAction()

    abstract fun onAttachAction()

    /**
     * Renders the card into the file to print and calls [binary] with (print file, source file
     * kept for the history, file without the QR layer).
     */
    abstract fun generatePrintImage(mode: Boolean, text: View?, draw: String?, binary: (String?, String?, String?) -> Unit)

    abstract fun hasImage(): Boolean

    abstract fun isPrintable(): Boolean

    /** Tells the user why the card cannot be printed yet (the kinds with photo slots say so). */
    open fun showNotPrintable() {}

    abstract fun setImage(uri: Uri, isVideoFrame: Boolean)

    abstract fun onIndexChanged(index: Int)

    /** A touch anywhere on the editor while this fragment is shown. */
    open fun onUserTouch() {
        cancelPending()
    }

    /** Name of the file the card image is cropped into. */
    open fun getImageFileName(): String = "print_img.jpg"

    fun setProcessing(processing: Boolean) {
        this.processing = processing
        collageEditor?.setImageEditingEnabled(!processing)
    }

    /** A uri is usable when it names a file that exists, or any non-file content. */
    fun isValidUri(uri: Uri): Boolean {
        if (uri.scheme == null || uri.scheme == "file") {
            val path = uri.path ?: return false
            return File(path).exists()
        }
        return true
    }

    /** Path of the card image file in the temporary directory. */
    fun createFileName(): String = File(app.dialog.getTempDir(requireContext()), getImageFileName()).path

    /** Path of the copy without the QR layer, when a text/QR view is on the card. */
    fun resolveFileName(text: View?): String? =
        if (text == null) null else File(app.dialog.getTempDir(requireContext()), "src_img_wo_qr.jpg").path

    /**
     * Makes the file to print from [path]: a copy scaled to fit 1260x840 in the cache, under a
     * new name, so the source stays as it is.
     */
    fun resolvePath(path: String): String {
        val dir = File(requireContext().cacheDir, "ucrop_cmp")
        if (!dir.exists()) dir.mkdirs()
        return ImageCompressor.compressTo(path, File(dir, UUID.randomUUID().toString() + ".jpg"), 1260, 840)
    }

    /** Debounces taps on the card: one per [interval] ms. */
    fun canHandleClick(interval: Long = 500L): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < interval) return false
        lastClickTime = now
        return true
    }

    open fun setKeepScreenOn(keepOn: Boolean) {
        view?.keepScreenOn = keepOn
    }

    /**
     * Opens the album under the card for the selected cell or photo slot; the picked photo is
     * handed to [setImage].
     */
    fun openImagePicker() {
        val host = activity as? AppCompatActivity ?: return
        val root = view as? ViewGroup ?: return
        var container = host.findViewById<FrameLayout>(R.id.albumContainer)
        if (container == null) {
            container = FrameLayout(host).apply { id = R.id.albumContainer; setBackgroundColor(Color.WHITE) }
            val height = if (root.height > 0) root.height / 2 else ViewGroup.LayoutParams.MATCH_PARENT
            root.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM))
        }
        val config = PickerConfig()
        val builder = AlbumController.Builder(host).apply {
            configuration = config
            frameLayoutId = R.id.albumContainer
            callback = object : AlbumController.Callback {
                override fun onDismissed() = onAlbumShown(false)

                override fun onPhotoSelected(photo: MediaInfo, albumName: String?) {
                    val uri = ImagePickerUtil.sharedInstance.getPhotoUri(host, photo, getImageFileName(), 1260)
                    setImage(uri, photo.isVideo())
                }
            }
        }
        val controller = AlbumController(builder)
        val albumFragment = AlbumDetailsFragment().apply {
            arguments = Bundle().apply { putSerializable("configuration", config) }
            listener = controller.listener
        }
        controller.fragment = albumFragment
        albumController = controller
        container.visibility = View.VISIBLE
        host.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom, 0, 0)
            .replace(R.id.albumContainer, albumFragment)
            .commit()
        controller.selectAlbum(null)
        onAlbumShown(true)
    }

    /** The album opened ([shown]) or closed under the card. */
    open fun onAlbumShown(shown: Boolean) {
        pending = shown
    }

    /** The editor hosting a print fragment (implemented by the image editor activity). */
    interface CollageEditor {
        fun currentColours(): ColorMatrix
        fun setImageEditingEnabled(enabled: Boolean)
        fun setAutoAlignEdgeVisibility()
        fun checkTextEditSize()
        fun checkZenvaVelSize()
        fun setSwipeToPrintToView(view: View)
        fun setEditingViews(textLayer: RelativeLayout, guideline: GuidelineView, magnifierLayout: RelativeLayout, contentHolder: RelativeLayout)
        fun setZenvavelIconsLayout(layout: RelativeLayout)
        fun hasChanges(includeImage: Boolean = false, includeEdits: Boolean = false): Boolean
        fun onImageReplaced()
        fun onImageBottomChanged(bottom: Int)
        fun selectLayout(index: Int)
        fun onCardPositioned(top: Int, height: Int)
        fun onImageSelected()
        fun onImageSet()
        fun onImagesSet(positions: List<FloatArray?>, postInit: Boolean)
        fun onImageScaleChanged(scale: Int)
        fun onRotationChanged(rotation: Int)
        fun onImageRotationChanged(angle: Int) = onRotationChanged(angle)
        fun selectFilter(filter: ImageUtils.FilterMode)
        fun refreshImages()
        fun updateRotation(rotation: Int)
        fun updateScaling(scaling: Int)
        fun updateAdjustments(brightness: Int, contrast: Int, saturation: Int, filter: ImageUtils.FilterMode, uri: Uri)
        /** The shown image's values ([details]) go to the editor, as a cell's do when it is selected. */
        fun showImageValues(details: app.collage.ImageDetails) {
            updateRotation(details.rotation)
            updateScaling(details.scaling)
            updateAdjustments(details.brightness, details.contrast, details.saturation, details.filter, details.uri)
        }
        fun setEnabled(enabled: Boolean)
        fun getColours(): ColorMatrix = currentColours()
        fun setImageAreaBottom(bottom: Int) = onImageBottomChanged(bottom)
        fun setupTextViews(textLayer: RelativeLayout, guideline: GuidelineView, magnifierLayout: RelativeLayout, contentHolder: RelativeLayout) =
            setEditingViews(textLayer, guideline, magnifierLayout, contentHolder)
        fun setFgIconsLayout(layout: RelativeLayout) = setZenvavelIconsLayout(layout)
        fun setCardPosition(top: Int, height: Int) = onCardPositioned(top, height)
        fun setCardPositionIfNeeded(top: Int, height: Int) {}
        fun onShapeSelected(sticker: app.photo.edit.ShapeImageSticker, magnifier: app.photo.edit.MagnifierController?) {}
        fun onPhotoSelected() {}
        fun onPhotoChangeStarted() {}
        fun confirmTemplateChange(templateId: Int) {}
        fun resetCollage() {}
        fun onPageLoaded() {}
        fun onTemplateChanged(templateId: Int) {}
        fun onFilterUnavailable(filter: ImageUtils.FilterMode) {}
    }

    // The collage's names for the editor's slots (CollageFragment overrides them)

    open fun setSharpness(value: Int) = applyBrightness(value)

    open fun setZoom(value: Int) = applyZoom(value)

    open fun setImageTouchEnabled(enabled: Boolean) = setInteractive(enabled)

    open fun discardPending() = cancelPending()

    open fun deselectImage() = onHideAction()

    open fun selectCurrentImage() = onAttachAction()

    open fun loadLayout(index: Int) = onIndexChanged(index)

    open fun areAllImagesSet(): Boolean = isPrintable()

    open fun setReady(isReady: Boolean) {}

    open fun freezeView() {}

    open fun hasEdits(): Boolean = false

    open fun resetSelection() {}

    open fun exportCollage(save: Boolean, view: View, id: String, completion: (String, String, String) -> Unit) =
        generatePrintImage(save, null, null) { print, kept, plain -> completion(print ?: "", kept ?: "", plain ?: "") }
}
