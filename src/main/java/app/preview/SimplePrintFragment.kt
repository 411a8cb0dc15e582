/*
 * Shows one image on a print card and turns it into a file for printing. newInstance packs the
 * arguments, and onCreateView reads them back. onCreateView builds a CustomImageView inside the
 * WeldevikCardView, parses the path into sourceUri, loads it, and hands the card's sub-views to
 * the collage editor. applyFilter works out the AUTO-filtered copy once, asynchronously, caches it
 * in resultUri, and swaps back to sourceUri for other modes. loadImage clears that cache for each
 * new image. generatePrintImage returns the untouched source file, flattens a drawn image with the
 * QR overlay into a JPEG, or crops the image view through CropResultHandler.
 */
package app.preview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.activity.CropResultHandler
import app.base.activity.ImageCompressor
import app.base.activity.PrintFragment
import app.dialog.ImageFileUtils
import app.dialog.ImageUtils
import app.print.ui.CropCallback
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CustomImageView
import com.elsadex.instaxwide.components.WeldevikCardView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class SimplePrintFragment : PrintFragment() {

    /**
     * pending is cleared before hiding, so a second call does nothing.
     */
    override fun cancelPending() {
        if (pending) {
            pending = false
            albumController?.hideFragment()
        }
    }

    /**
     * With no source image, completion runs at once and nothing else changes.
     */
    override fun applyFilter(source: ColorMatrix?, type: ImageUtils.FilterMode, completion: () -> Unit) {
        val src = sourceUri
        if (src == null) {
            completion()
            return
        }

        if (type == ImageUtils.FilterMode.AUTO) {
            // resultUri caches the AUTO output for the current image, so the slow filtering runs
            // once per image; loadImage clears it.
            val res = resultUri
            if (res == null) {
                weldevikCardView.setLoadingIndicatorVisible(true)
                
                // The callback keeps the result only if it is non-null and sourceUri is still the
                // same object as the captured src, so a result for an image that has since been
                // replaced is dropped. Completion runs on the UI thread either way.
                app.dialog.ImageFileUtils.applyFilterAsync(activity!!, src) { uri ->
                    if (uri != null && sourceUri === src) {
                        resultUri = uri
                        activity?.runOnUiThread(ApplyColorTask(this, source, type, completion))
                    } else {
                        activity?.runOnUiThread(Runnable {
                            completion()
                        })
                    }
                }
            } else {
                applyCardState(this, source, type, completion)
            }
        } else {
            // For any non-AUTO mode, if the view is showing the AUTO result, it switches back to
            // the source image and reapplies the editor's current colours before the new matrix is
            // set.
            filterType = type
            if (cardImageView.currentUri == resultUri) {
                cardImageView.replaceImage(src, false)
                collageEditor?.let { c -> cardImageView.setColours(c.currentColours()) }
            }
            weldevikCardView.setLoadingIndicatorVisible(false)
            cardImageView.setFilter(source)
            completion()
        }
    }

    companion object {
        @JvmStatic
        fun applyCardState(fragment: SimplePrintFragment, source: ColorMatrix?, type: ImageUtils.FilterMode, completion: () -> Unit) {
            fragment.weldevikCardView.setLoadingIndicatorVisible(false)
            fragment.cardImageView.loadImage(fragment.resultUri!!)
            fragment.collageEditor?.let { c -> fragment.cardImageView.setColours(c.currentColours()) }
            fragment.cardImageView.setFilter(source)
            fragment.filterType = type
            completion()
        }

        @JvmStatic
        fun newInstance(filePath: String?, isVideoFrame: Boolean, isZenvavelFrame: Boolean, areaHeight: Int): SimplePrintFragment {
            val fragment = SimplePrintFragment()
            val arguments = Bundle()
            arguments.putString("paramImagePath", filePath)
            arguments.putBoolean("paramIsVideoFrame", isVideoFrame)
            arguments.putBoolean("paramIsZenvavel", isZenvavelFrame)
            arguments.putInt("paramCardAreaHeight", areaHeight)
            fragment.setArguments(arguments)
            return fragment
        }
    }

    override fun applyColours(source: ColorMatrix, brightness: Int?, contrast: Int?, curve: Int?) {
        cardImageView.setColours(source)
    }

    override fun applyBrightness(value: Int) {
        cardImageView.setBrightness(value)
    }

    override fun applyZoom(value: Int) {
        cardImageView.zoomBy(value)
    }

    override fun applyRotation(value: Int) = cardImageView.rotateTo(value)

    override fun setTouchBlocked(enable: Boolean) {
         cardImageView.setImageTouchBlocked(enable)
    }

    override fun setInteractive(enable: Boolean) {
        cardImageView.wrapCropBounds(enable)
    }

    lateinit var weldevikCardView: WeldevikCardView
    
    lateinit var cardImageView: CustomImageView
    var sourceUri: Uri? = null
    var resultUri: Uri? = null
    var filterType = ImageUtils.FilterMode.NONE
    var autoCropEnabled = false
    var imageSelected = false

    var isVideoFrame = false
    var isZenvavel = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_weldevik_cardview, container, false)
        
        // Without arguments the view is returned before the lateinit views are assigned, so later
        // methods that use cardImageView or weldevikCardView need the fragment to have been built
        // with arguments, as newInstance does.
        val args = arguments ?: return rootView
        
        val height = args.getInt("paramCardAreaHeight")
        rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).setCardHeight(height, true)
        
        // The image view is created in code and added as the card's content, not inflated from the
        // layout.
        cardImageView = CustomImageView(context!!, null)
        weldevikCardView = rootView.findViewById(R.id.weldevikCardView)
        rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).addContentView(cardImageView)
        
        isVideoFrame = args.getBoolean("paramIsVideoFrame")
        isZenvavel = args.getBoolean("paramIsZenvavel")
        
        // A missing path defaults to "" and goes down the same reporting branch as an empty one,
        // leaving parsedUri null.
        val rawPath = args.getString("paramImagePath", "")
        var parsedUri: Uri? = null

        // Image editing is turned off for video frames and on otherwise.
        collageEditor?.setImageEditingEnabled(!isVideoFrame)
        
        if (rawPath == "") {
            val msg = "SimplePrintFrag: image path is empty."
            val err = Exception()
            Log.e("WeldevikWide", "E: $err, err code: 2118, desc: $msg")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2118)
            crashlytics.setCustomKey("nserror-domain", "com.example.wideprint")
            crashlytics.setCustomKey("NSLocalizedDescription", msg)
            crashlytics.recordException(err)
        } else {
            try {
                parsedUri = Uri.parse(rawPath)
            } catch (err: Exception) {
                // Parse failures are reported under the same code as an empty path, with the
                // original exception kept as the cause.
                val msg = "SimplePrintFrag: error parsing image uri. ${err.message}"
                val error = Exception(msg, err)
                Log.e("WeldevikWide", "E: $error, err code: 2118, desc: $msg")
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("nserror-code", 2118)
                crashlytics.setCustomKey("nserror-domain", "com.example.wideprint")
                crashlytics.setCustomKey("NSLocalizedDescription", msg)
                crashlytics.recordException(error)
            }
        }
        
        // sourceUri stays null when there is no usable path, so hasImage returns false and nothing
        // is loaded.
        sourceUri = parsedUri
        parsedUri?.let { loadImage(it) }
        
        // Handler() binds to the looper of the calling thread, here the one running onCreateView.
        // The editor checks run 400 ms later.
        val delay = Handler()
        val task = Runnable {
            collageEditor?.apply {
                setAutoAlignEdgeVisibility()
                checkTextEditSize()
                checkZenvaVelSize()
            }
        }
        delay.postDelayed(task, 400)
        
        // Each findViewById returns the same card view already stored in weldevikCardView; its
        // inner views are handed to the editor.
        collageEditor?.setSwipeToPrintToView(
            rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).cardView
        )
        collageEditor?.setEditingViews(
            rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).textContainerLayout,
            rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).textGuidelineView,
            rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).imageMagnifierLayout,
            rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).contentHolder
        )
        collageEditor?.setZenvavelIconsLayout(
            rootView.findViewById<WeldevikCardView>(R.id.weldevikCardView).fGIconsLayout
        )
        
        return rootView
    }

    fun loadImage(uri: Uri) {
        // An invalid URI only marks the load as failed and stops processing; filterType, resultUri
        // and the editor are left untouched.
        if (!isValidUri(uri)) {
            loadFailed = true
            setProcessing(false)
            return
        }
        // Resetting here stops applyFilter from reusing an AUTO result made for the previous
        // image.
        filterType = ImageUtils.FilterMode.NONE
        resultUri = null
        collageEditor?.showImageValues(app.collage.ImageDetails(uri))
        
        // Showing the image is posted to the view's queue, so it runs after this method returns.
        val delayTask = DelayedCardShowTask(this, uri)
        cardImageView.post(delayTask)
        
        // The tap and touch listeners are set only while the fragment still has a context with
        // resources.
        if (context == null || context!!.resources == null) return
        
        // Tapping the image triggers back navigation when the context is an AppCompatActivity.
        val onTap = {
            (context as? androidx.appcompat.app.AppCompatActivity)?.onBackPressed()
        }
        cardImageView.setImageClickListener(onTap)
        
        // Returning true consumes every touch on the placeholder.
        val touchListener = View.OnTouchListener { _, _ ->
            true
        }
        cardImageView.setPlaceHolderTouchListener(touchListener)
    }

    override fun onHideAction() {}

    override fun onAttachAction() {}

    /**
     * binary always gets the print path first. The other two slots carry the raw path and the
     * drawing path, or null, depending on mode and branch.
     */
    override fun generatePrintImage(mode: Boolean, text: View?, draw: String?, binary: (String?, String?, String?) -> Unit) {
        val defaultValue = CustomImageView.defaultValue
        cardImageView.wrapCropBounds(true)
        
        // Despite its name, err is true when the uncropped shortcut may be used: auto crop on, no
        // image picked through setImage, and no text view. For example, with autoCropEnabled true,
        // imageSelected false and text null, it is true.
        var err = autoCropEnabled
        err = err && !imageSelected && text == null
        if (err) {
            val editor = collageEditor
            // Nothing was edited: hand back the original file without cropping
            if (editor != null && !editor.hasChanges(includeImage = true)) {
                // If sourceUri is null here, the method returns without ever calling binary.
                sourceUri?.let { uri ->
                    if (mode) {
                        UUID.randomUUID()
                        binary(resolvePath(uri.path!!), uri.path!!, uri.path!!)
                    } else {
                        binary(uri.path!!, null, null)
                    }
                }
                return
            }
        }
        
        val completion = Completion(binary)
        
        if (draw != null) {
            // draw is an image file path. A failed decode throws through the !!.
            val source = ImageUtils.decodeWithOrientation(draw)!!
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }
            canvas.drawBitmap(source, 0f, 0f, paint)
            
            val qrCodeViewHolder = weldevikCardView.qrCodeViewHolder
            // The QR holder is laid out and drawn at its measured size, then stretched to the full
            // image size and drawn over it from the origin.
            if (qrCodeViewHolder.childCount > 0) {
                val qrBitmap = Bitmap.createBitmap(qrCodeViewHolder.measuredWidth, qrCodeViewHolder.measuredHeight, Bitmap.Config.ARGB_8888)
                val qrCanvas = Canvas(qrBitmap)
                qrCodeViewHolder.layout(0, 0, qrCodeViewHolder.measuredWidth, qrCodeViewHolder.measuredHeight)
                qrCodeViewHolder.draw(qrCanvas)
                val qrScaled = Bitmap.createScaledBitmap(qrBitmap, source.width, source.height, true)
                canvas.drawBitmap(qrScaled, 0f, 0f, paint)
            }
            
            val outputDir = context!!.getExternalFilesDir(".Temp")!!
            // The name has no extension, so isPng is false and extension becomes ".jpg". The file
            // is always JPEG at quality 100, and each call overwrites the same file.
            val fileName = "sound_cheki_multi_print"
            val isPng = fileName.endsWith(".png")
            val extension = if (isPng || fileName.endsWith(".jpg")) "" else ".jpg"
            val file = File(outputDir, fileName + extension)
            
            try {
                FileOutputStream(file).use { fos ->
                    output.compress(if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            
            val finalUri = Uri.fromFile(file)
            if (mode) {
                completion(resolvePath(finalUri.path!!), finalUri.path, draw)
            } else {
                // Without mode, the JPEG is compressed into cache/ucrop_cmp with the same 1260 and
                // 840 numbers the crop path uses as its maximum size.
                val tempDir = File(context!!.cacheDir.path, "ucrop_cmp")
                if (!tempDir.exists()) {
                    tempDir.mkdir()
                }
                val croppedPath = ImageCompressor.compress(finalUri.path, tempDir, 1260, 840)
                completion(croppedPath, null, draw)
            }
        } else {
            val imagePath = resolveFileName(text)
            // The file the card image is cropped into: the crop view's output.
            val resolvedName = cardImageView.cropView?.cropImageView?.imageOutputUri?.path ?: createFileName()
            val handler = CropResultHandler(mode, this, resolvedName, completion, imagePath, text)
            val cropText = text != null
            
            // If cropView or its cropImageView is null, no crop starts, and completion is never
            // called from here.
            cardImageView.cropView?.cropImageView?.apply {
                setMaxResultImageSizeX(1260)
                setMaxResultImageSizeY(840)
                cropAndSaveImage(Bitmap.CompressFormat.PNG, 100, CropCallback(weldevikCardView, null, cardImageView, cropText, handler))
            }
        }
    }

    override fun hasImage(): Boolean {
        // CardLoadCallback clears sourceUri when a load fails, so this turns false then.
        return sourceUri != null
    }

    override fun isPrintable(): Boolean {
        // Without a collage editor, the card is never printable.
        val editor = collageEditor ?: return false
        return editor.hasChanges(false, true)
    }

    override fun setImage(uri: Uri, isVideoFrame: Boolean) {
        // sourceUri and imageSelected are set before loadImage. imageSelected true turns off the
        // uncropped shortcut in generatePrintImage.
        this.isVideoFrame = isVideoFrame
        sourceUri = uri
        collageEditor?.onImageReplaced()
        imageSelected = true
        
        loadImage(uri)
        collageEditor?.setImageEditingEnabled(!isVideoFrame)
    }

    override fun onIndexChanged(index: Int) {}

    class Completion(private val completion: (String?, String?, String?) -> Unit) : (String?, String?, String?) -> Unit {
        /**
         * Passes the three strings on unchanged to the wrapped function.
         */
        override fun invoke(firstStr: String?, secondStr: String?, thirdStr: String?) {
            this@Completion.completion(firstStr, secondStr, thirdStr)
        }
    }
}
