/*
 * Hosts the editing of one greeting card: it inflates the card view, wires a text editor and an
 * image magnifier to the card's layers, reads a template spec from a JSON asset and posts the
 * overlay build to the card's content holder. It also tracks which editable component is selected,
 * and applies filter, colour, rotation and zoom values to the photo under edit. For printing, it
 * renders the card into a JPEG. Its methods share currentComponent, components, loadedUris (also
 * reachable as imageUris) and photoView. onCreateView must run with arguments before anything that
 * touches textEditor or cardView, since both are lateinit.
 */
package app.card.print

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import app.base.activity.PrintFragment
import app.collage.ImageDetails
import app.dialog.AppPreferences
import app.dialog.DialogHelper
import app.dialog.GlobalLayoutOnceListener
import app.dialog.ImageFileUtils
import app.dialog.ImageUtils
import app.photo.edit.ConfirmClickListener
import app.photo.edit.EditableItem
import app.photo.edit.ImageDisplayRunnable
import app.photo.edit.MagnifierController
import app.photo.edit.PhotoItem
import app.photo.edit.ShapeImageSticker
import app.photo.edit.ToggleOffClickListener
import app.textedit.TextEditorController
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CustomImageView
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONObject
import template.model.GreetingTemplateModel
import template.model.TemplateBase
import template.model.TemplateComponent
import template.parser.TemplateComponentParser
import text.style.ColorSource

class GreetingPrintFragment : PrintFragment() {
    /**
     * Set back to 0 each time a template spec is loaded.
     */
    @JvmField var cardIndex = 0
    /**
     * While true, resetZoom restores the zoom-in icon and sets text and magnifier zoom back to
     * 1.0.
     */
    @JvmField var cardZoomed = false
    /**
     * Incremented on every photo selection, so the name from getImageFileName changes each time.
     */
    var imageCounter = 0
    @JvmField var templateId = 0
    /**
     * Holds the URIs of photos placed into slots. A slot's old URI is removed when it gets a new
     * one, so each slot contributes at most one entry.
     */
    val loadedUris: MutableList<Uri> = ArrayList()
    /**
     * Assigned only in onCreateView when arguments are present. applyTemplate, resetZoom,
     * exitPageEdit and performSave all need it set.
     */
    lateinit var textEditor: TextEditorController
    @JvmField var imageMagnifier: MagnifierController? = null
    @JvmField var zoomButton: ImageView? = null
    lateinit var cardView: WeldevikCardView
    @JvmField var photoView: CustomImageView? = null
    @JvmField val components = ArrayList<EditableItem>()
    @JvmField var currentComponent: EditableItem? = null
    @JvmField var photoComponent: PhotoItem? = null
    @JvmField var templateChanging = false
    /**
     * Written only through the JvmName'd setter below.
     */
    var editingEnabled = false
    /**
     * When true, hasUnsavedEdits reports changes no matter what the components say. applyTemplate
     * clears it.
     */
    var hasAppliedPhoto = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Called before inflating, so the base class runs its own setup first.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_greeting_print, container, false)
        cardView = view.findViewById(R.id.weldevikCardView)
        viewCreated = true

        val arguments = arguments
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing height passes 0 to
            // setCardHeight.
            val cardAreaHeight = arguments.getInt("paramCardAreaHeight")
            view.findViewById<WeldevikCardView>(R.id.weldevikCardView).setCardHeight(cardAreaHeight, false)
            collageEditor?.setSwipeToPrintToView( view.findViewById<WeldevikCardView>(R.id.weldevikCardView).cardView)
            collageEditor?.setEditingViews(view.findViewById<WeldevikCardView>(R.id.weldevikCardView).textContainerLayout,view.findViewById<WeldevikCardView>(R.id.weldevikCardView).textGuidelineView,view.findViewById<WeldevikCardView>(R.id.weldevikCardView).imageMagnifierLayout,view.findViewById<WeldevikCardView>(R.id.weldevikCardView).contentHolder)
            collageEditor?.setZenvavelIconsLayout(view.findViewById<WeldevikCardView>(R.id.weldevikCardView).fgIconsLayout)
            // context!! throws if the fragment is not attached at this point.
            textEditor = TextEditorController(TextEditorController.Builder(context!!, cardView.textContainerLayout, cardView.textGuidelineView, cardView.imageMagnifierLayout, cardView.contentHolder))
            // Colour picked with the dropper is applied only when the selected component is a
            // ShapeImageSticker. For any other selection, or none, the colour is dropped.
            imageMagnifier = MagnifierController(context!!, view.findViewById<WeldevikCardView>(R.id.weldevikCardView).imageMagnifierLayout, view.findViewById<WeldevikCardView>(R.id.weldevikCardView).contentHolder, { color ->
                (currentComponent as? ShapeImageSticker)?.apply {
                    applyColor(
                        color,
                        ColorSource.IMAGE_DROPPER,
                        null
                    )
                }
            })
            val templateModel = arguments.getParcelable<GreetingTemplateModel>("param_template_data")
            // Falls back to DEFAULT_VALUE (0) when the caller gives no template id.
            templateId = arguments.getInt("param_template_id", DEFAULT_VALUE)
            // Tells the host activity the page finished loading 200 ms after view creation. This
            // is posted on the main looper, so it runs after onCreateView returns.
            Handler(Looper.getMainLooper()).postDelayed(Runnable { notifyPageLoaded() }, 200)
            if (templateModel != null) {
                loadTemplateSpec(templateModel)
            }
        }
        // Runs 400 ms later, after the page-loaded notice, on the looper of the thread creating
        // the view.
        Handler().postDelayed(Runnable { updateImageViewBottom(view) }, 400)

        val cardView = view.findViewById<WeldevikCardView>(R.id.weldevikCardView)
        // Card top and height are read only after the first layout pass, when the view has real
        // sizes.
        cardView.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutOnceListener(cardView) {
                val firstRunDone = AppPreferences.getInstance().isGreetingFirstGuidePopupShown

                // Until the first-run guide has been shown, the editor is also given
                // setCardPositionIfNeeded. setCardPosition is called in both cases.
                if (!firstRunDone) {
                    collageEditor?.setCardPositionIfNeeded(
                        view.findViewById<WeldevikCardView>(R.id.weldevikCardView).getCardTopPosition(),
                        view.findViewById<WeldevikCardView>(R.id.weldevikCardView).getCardHeight()
                    )
                }

                collageEditor?.setCardPosition(
                    view.findViewById<WeldevikCardView>(R.id.weldevikCardView).getCardTopPosition(),
                    view.findViewById<WeldevikCardView>(R.id.weldevikCardView).getCardHeight()
                )
            }
        )

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun notifyPageLoaded() {
        // The cast throws ClassCastException if the host is another activity type. A null activity
        // just skips the notice.
        val activity: ImageEditorActivity? = getActivity() as ImageEditorActivity?
        activity?.onPageLoadCompleted()
    }

    /**
     * Makes the given component the active one and updates the editor panels.
     */
    fun selectComponent(component: EditableItem) {
        // The previous selection is hidden before the new one is shown, so at most one component
        // shows its editing state. Reselecting the same component hides and then shows it again.
        currentComponent?.hide()
        currentComponent = component
        component.show()
        val selected = currentComponent
        if (selected is ShapeImageSticker) {
            collageEditor?.onShapeSelected(selected, imageMagnifier)
        }
        // Only a photo selection keeps the album open. Any other component type closes it below
        // and brings back the zoom button.
        if (currentComponent is PhotoItem) {
            collageEditor?.onPhotoSelected()
        }
        if (currentComponent !is PhotoItem && albumShown) {
            albumShown = false
            albumController?.hideFragment()
            zoomButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the album and drops an active PhotoItem.
     */
    fun clearTransientComponent() {
        // Both branches drop a selected PhotoItem. Only the album branch also closes the album and
        // restores the zoom button. A selected sticker or other non-photo component stays selected
        // either way.
        if (albumShown) {
            albumController?.hideFragment()
            zoomButton?.visibility = View.VISIBLE
            albumShown = false
            if (currentComponent is PhotoItem) {
                (currentComponent as PhotoItem).hide()
                currentComponent = null
            }
        } else {
            // Handle case when album is not shown
            if (currentComponent is PhotoItem) {
                (currentComponent as PhotoItem).hide()
                currentComponent = null
            }
        }
    }

    /**
     * 4. Applies a color matrix and filter mode to the PhotoItem under edit.
     */
    override fun applyFilter(
        colorMatrix: ColorMatrix?,
        mode: ImageUtils.FilterMode,
        onComplete: () -> Unit
    ) {
        val imageView = photoView

        // Without a photo view there is nothing to filter, but the callback still fires so the
        // caller is not left waiting.
        if (imageView == null) {
            onComplete()
            return
        }

        val current = currentComponent
        // The unchecked cast requires the current selection to be a PhotoItem. A null or other
        // selection throws here.
        val imageDetails = (current as PhotoItem).imageDetails

            // AUTO is the only asynchronous mode. Touches are blocked first, and the filtered file
            // is loaded back on the UI thread by an ImageLoadTask. That task, not this method,
            // receives onComplete.
            if (mode == ImageUtils.FilterMode.AUTO) {
                setKeepScreenOn(true)

                val ctx = activity!!

                ImageFileUtils.applyFilterAsync(ctx, imageDetails.uri) { filteredUri ->
                    /* Load the filtered image on the UI thread */
                    activity?.runOnUiThread(
                        ImageLoadTask(
                            this,
                            filteredUri,
                            imageDetails,
                            mode,
                            imageView,
                            onComplete
                        )
                    )

                }

            } else {
                // Reset image if previously filtered
                if (imageDetails.filter === ImageUtils.FilterMode.AUTO) {
                    // Leaving AUTO reloads the unfiltered source URI and reapplies the editor's
                    // current colour matrix. Otherwise the previously computed filtered image
                    // would stay under the new filter.
                    imageView.loadImage(imageDetails.uri, false)
                    collageEditor?.let { collageEditor ->
                        val colorMatrix = collageEditor.currentColours()
                        imageView.setColours(colorMatrix)
                    }

                }

                // The mode is recorded before the matrix is applied, so the next call can tell
                // whether it is leaving AUTO.
                imageDetails.filter = mode
                imageView.setFilter(colorMatrix)
                onComplete()
            }
        }

    /**
     * The view gets the matrix, and the raw values are stored on the photo's details. A null value
     * is stored as 50; for example, (null, 70, null) stores brightness 50, contrast 70 and
     * saturation 50. The current selection must be a PhotoItem.
     */
    fun applyColourAdjust(
        matrix: ColorMatrix,
        brightness: Int?,
        contrast: Int?,
        saturation: Int?
    ) {
        val imageView = photoView
        if (imageView != null) {
            imageView.setColours(matrix)
            val details =
                (currentComponent as PhotoItem).imageDetails
            details?.let {
                it.brightness = brightness ?: 50
                it.contrast = contrast ?: 50
                it.saturation = saturation ?: 50
            }
        }
    }

    /**
     * Despite the name, the value is passed to rotateTo and stored as the photo's rotation. The
     * component is then marked changed so hasUnsavedEdits sees it.
     */
    fun setBrightness(value: Int) {
        val imageView = photoView
        if (imageView != null) {
            imageView.rotateTo(value, true)
            val details =
                (currentComponent as PhotoItem).imageDetails
            details?.rotation = value
            currentComponent?.changed = true
        }
    }

    /**
     * The value is passed to zoomBy and stored as the photo's scaling, and the component is marked
     * changed. Like setBrightness, this needs a PhotoItem selected whenever photoView is set.
     */
    fun setContrast(value: Int) {
        val imageView = photoView
        if (imageView != null) {
            imageView.zoomBy(value)
            val details =
                (currentComponent as PhotoItem).imageDetails
            details?.scaling = value
            currentComponent?.changed = true
        }
    }

    /**
     * The var editingEnabled already generates a JVM setter named setEditingEnabled. The JvmName
     * keeps this function from clashing with it.
     */
    @JvmName("applyEditingEnabled") public fun setEditingEnabled(enabled: Boolean) {
        editingEnabled = enabled
    }

    fun activateComponent() {
        // Only PhotoItem and ShapeImageSticker selections are shown again. Other component types
        // are left as they are.
        if (currentComponent is PhotoItem) (currentComponent as PhotoItem).show()
        else if (currentComponent is ShapeImageSticker) (currentComponent as ShapeImageSticker).show()
    }

    fun deactivateComponent() {
        if (currentComponent is PhotoItem) (currentComponent as PhotoItem).hide()
        else if (currentComponent is ShapeImageSticker) (currentComponent as ShapeImageSticker).hide()
    }

    fun selectTemplate(id: Int) {
        // Choosing the template already on the card does nothing.
        if (id != templateId) {
            // hasUnsavedEdits(true) skips the loadedUris check, so photos merely loaded do not
            // trigger the prompt by themselves. On cancel, the editor is handed the old templateId
            // so it can go back to it.
            if ((collageEditor != null && collageEditor!!.hasChanges()) || hasUnsavedEdits(true)) {
                confirmDiscard(
                    onDiscard = { applyTemplate(id) },
                    onCancel = { collageEditor?.confirmTemplateChange(templateId) }
                )
            } else {
                applyTemplate(id)
            }
        }
    }

    /**
     * 7. Toggles panning/crop‐bounds on the photoView.
     */
    fun setPhotoVisible(visible: Boolean) {
        val imageView= photoView
        // Forwards the flag to wrapCropBounds on the photo view. Without a photo view, nothing
        // happens.
        imageView?.wrapCropBounds(visible)
    }

    private fun applyTemplate(templateIndex: Int) {
        // Teardown order: component list, collage state, text views, text selection, photo flag,
        // then the image and text view holders. The new spec is built into empty holders after
        // that.
        templateChanging = true
        components.clear()
        collageEditor?.resetCollage()
        if (!textEditor.textViews.isEmpty()) {
            textEditor.textViews.clear()
            textEditor.allViews.clear()
        }
        textEditor.selectedView = null
        hasAppliedPhoto = false
        val cardView = cardView
        cardView.imageHolder!!.removeAllViews()
        cardView.textViewHolder!!.removeAllViews()
        val templates: MutableList<GreetingTemplateModel> =
            GreetingResources.loadTemplates((context!!))
        // templates.get throws IndexOutOfBoundsException for an index outside the loaded list.
        loadTemplateSpec(templates.get(templateIndex))
        // Updated only after loadTemplateSpec returns. Because the overlay build is posted, it has
        // not yet run at this point.
        templateId = templateIndex
    }

    fun clearComponent() {
        if (albumShown) {
            albumShown = false
            albumController?.hideFragment()
            zoomButton?.visibility = View.VISIBLE
        }
        // Unlike clearTransientComponent, this drops a selection of any type.
        if (currentComponent != null) {
            currentComponent!!.hide()
            currentComponent = null
        }
    }


    fun resetZoom() {
        if (cardZoomed) {
            cardZoomed = false
            zoomButton?.setImageResource(R.drawable.card_zoom_in_icon)
            cardView.setCardZoomedState(false)
            textEditor.setZoom(1.0f)
            imageMagnifier?.setMagnification(1.0f)
        }
    }

    /**
     * Despite the name, true sets FLAG_NOT_TOUCHABLE on the window and shows the loading
     * indicator. False clears the flag at once but hides the indicator 300 ms later.
     */
    override fun setKeepScreenOn(keepOn: Boolean) {
        if (keepOn) {
            // Block touches while the image is processed
            getActivity()?.getWindow()?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            cardView.setLoadingIndicatorVisible(true)
        } else {
            Handler().postDelayed(Runnable {
                cardView.setLoadingIndicatorVisible(false)
            }, 300)
            getActivity()?.getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    fun hasUnsavedEdits(includeAlbumTracked: Boolean): Boolean {
        // Checks run in order and stop at the first hit. For example, with one loaded URI and
        // includeAlbumTracked false, the result is true before any component is examined.
        if (hasAppliedPhoto) return true
        if (!includeAlbumTracked && !loadedUris.isEmpty()) return true
        for (component in components) {
            // Photo slots are asked with hasChanges(true), and every other component with
            // hasChanges(false).
            if (component is PhotoItem) {
                if (component.hasChanges(true)) return true
            } else {
                if (component.hasChanges(false)) return true
            }
        }
        return false
    }


    fun isReadyToPrint(): Boolean {
        // Looks only at the current selection. Null or a non-photo selection gives false. A photo
        // must be a non-placeholder with an image URI and reported changes.
        val component = currentComponent
        return if (component != null && component is PhotoItem) {
            !component.placeholder && component.hasImageUri && component.hasChanges(
                true
            )
       } else {
            false
        }
    }

    fun resetUnfinishedPhoto() {
        zoomButton?.visibility = View.VISIBLE
        if (currentComponent != null && currentComponent is PhotoItem
        ) {
            val component = currentComponent as PhotoItem
            // A photo slot that never received an image is deselected. A slot that has one stays
            // selected.
            if (!component.hasImageUri) {
                // Remove the PhotoItem that never got an image
                component.hide()
                currentComponent = null
            }
        }
    }

    fun hideZoomButton() {
        zoomButton?.visibility = View.INVISIBLE
    }

    fun saveImage(
        b: Boolean,
        imageView: View?,
        legacyFileName: String?,
        onComplete: (String, String, String) -> Unit
    ) {
        // legacyFileName is not used. The flag and view are handed to performSave, and its three
        // paths are passed on unchanged.
        performSave(imageView, b) { first, second, third -> onComplete(first, second, third) }
    }


    override fun getImageFileName(): String {
        // After two photo selections, imageCounter is 2 and this returns img_greeting_2.jpg.
        return "img_greeting_$imageCounter.jpg"
    }

    fun onImageSelected(uri: Uri, fromAlbum: Boolean) {
        // The counter, the photo-view reset and the change notice happen even when no PhotoItem is
        // selected. Only the steps below need one.
        imageCounter++
        photoView?.reset()
        collageEditor?.onPhotoChangeStarted()
        if (currentComponent is PhotoItem) {
            val component = currentComponent as PhotoItem
            // The slot's old URI is replaced by the new one. For example, with [a, b] held and the
            // slot showing a, picking c leaves [b, c].
            if (loadedUris.contains(
                    component.imageDetails.uri
                )
            ) {
                loadedUris.removeAt(
                    loadedUris.indexOf(
                        component.imageDetails.uri
                    )
                )
            }

            loadedUris.add(uri)
            val handler = ResetHandler(this)

            // The slot leaves placeholder state and takes the URI before the display runnable is
            // queued, so the runnable sees the new values. photoView!! throws if the slot has no
            // view.
            component.placeholder = false
            component.imageDetails.uri = uri
            component.photoView!!.post(
                ImageDisplayRunnable(
                    uri,
                    component,
                    handler
                )
            )
            // Listeners are set again after each image change, for taps on the image and on the
            // placeholder.
            component.photoView!!.setImageClickListener(ToggleOffClickListener(component))
            component.photoView!!.setPlaceHolderTouchListener(ConfirmClickListener(component))
        }
    }

    fun isAllPhotosReady(): Boolean {
        // Returns true when there are no photo slots at all, since nothing fails the check.
        for (component in components) {
            if (component is PhotoItem
            ) {
                if (!component.hasImageUri) {
                    return false
                }
            }
        }
        return true
    }

    fun hasPhotoComponent(): Boolean {
        return if (currentComponent == null) {
            false
        } else {
            currentComponent is PhotoItem

        }

    }

    fun loadTemplateSpec(template: GreetingTemplateModel) {
        val context = getContext()
        // Without a context, the assets cannot be read, so nothing is changed, not even zoom or
        // selection.
        if (context == null) return

        var spec: TemplateBase? = null

        val assetPath = template.specJsonPath

        try {
            val `is` = context.assets.open(assetPath)
            val buffer = ByteArray(`is`.available())
            `is`.read(buffer)
            `is`.close()

            // The asset bytes are decoded as UTF-8, and the whole file is parsed as one JSON
            // object.
            val json = String(buffer, Charsets.UTF_8)
            val root = JSONObject(json)

            // 1. 템플릿 공통 설정을 먼저 읽는다.
            val baseSpec = TemplateBase()
            baseSpec.parseBase(root)

            // 2. 자식 컴포넌트를 파싱한다.
            val components: MutableList<TemplateComponent> = mutableListOf()

            val arr = root.getJSONArray("children")
            val parser = TemplateComponentParser()
            for (i in 0 until arr.length()) {
                // Children the parser returns null for are skipped. Only the rest make up the
                // spec.
                val comp = parser.parseComponent(arr.getJSONObject(i))
                if (comp != null) {
                    components.add(comp)
                }
            }


            //하나도 파싱 되지 않을경우
            if (components.size == 0) {

                val description = "getTemplateConfig: template child count is zero. please check json."

                val exception       = Exception()

                // The bare Exception() has a null message, so the log line starts "E: null".
                val logBuilder      = StringBuilder("E: ${exception.message}").append(", err code: ").append(2117).append(", desc: ").append(description)
                val crashlyticsLog  =  FirebaseCrashlytics.getInstance()

                Log.w("WeldevikWide", logBuilder.toString())
                // Both failure paths set the same custom keys before recording, so reports can be
                // grouped by code 2117.
                crashlyticsLog .setCustomKey("nserror-code", 2117)
                crashlyticsLog .setCustomKey("nserror-domain", "example.cardprinter")
                crashlyticsLog .setCustomKey("NSLocalizedDescription", description)

                crashlyticsLog .recordException(exception)

            } else {
                baseSpec.children = components
                spec = baseSpec
            }

        } catch (e: IOException) {

            val description = "getTemplateConfig: error loading template json file. " + e.message

            val exception       = Exception(description, e)

            val logBuilder      = StringBuilder("E: ").append(exception.message).append(", err code: ").append(2117)
                .append(", desc: ")
                .append(description)

            Log.w("WeldevikWide", logBuilder.toString())
            val crashlyticsLog  =  FirebaseCrashlytics.getInstance()
            crashlyticsLog .setCustomKey("nserror-code", 2117)
            crashlyticsLog .setCustomKey("nserror-domain", "example.cardprinter")
            crashlyticsLog .setCustomKey("NSLocalizedDescription", description)

            crashlyticsLog .recordException(exception)
                e.printStackTrace()
            }

        // Zoom, selection and card index are reset before the null check, so even a failed load
        // leaves the card unzoomed with nothing selected.
        if (cardZoomed) {
            resetZoom()
        }
        currentComponent = null
        cardIndex = 0

        if (spec == null) {

            val description = "Template specification json return null for " + template.name

            val exception       = Exception()

            val logBuilder      = StringBuilder("E: ").append(exception.message).append(", err code: ").append(2117)
                .append(", desc: ")
                .append(description)

            Log.w("WeldevikWide", logBuilder.toString())
            val crashlyticsLog  =  FirebaseCrashlytics.getInstance()
            crashlyticsLog .setCustomKey("nserror-code", 2117)
            crashlyticsLog .setCustomKey("nserror-domain", "example.cardprinter")
            crashlyticsLog .setCustomKey("NSLocalizedDescription", description)

            crashlyticsLog .recordException(exception)

            return
        }

        val rootHolder = cardView.contentHolder

        // Build overlays from the JSON spec
        rootHolder!!.post(
            OverlayBuilder(
                spec,
                this
            )
        )
    }

    companion object {
        /**
         * The template id used when the caller gives none.
         */
        const val DEFAULT_VALUE = 0
        const val defaultState = 0
    }

   
    /** Values the editor's bottom panel shows for the photo being edited. */
    interface PrintFragmentCallback {
        fun setActive(details: ImageDetails)
        fun setIntensity(value: Int)
        fun setValue(value: Int)
    }

    /** The editor (the host activity) shows the current photo's values and its rotation and scale. */
    val printFragmentCallback: PrintFragmentCallback? get() = collageEditor?.let { editor ->
        object : PrintFragmentCallback {
            override fun setActive(details: ImageDetails) = editor.showImageValues(details)
            override fun setIntensity(value: Int) = editor.updateRotation(value)
            override fun setValue(value: Int) = editor.updateScaling(value)
        }
    }
    @JvmField var viewCreated = false
    @JvmField var resetRequested = false
    @JvmField var touchStartScaleX = 1f
    @JvmField var touchStartScaleY = 1f

    /** Photos handed to the slots when the overlays are built, in slot order. */
    @JvmField val imageUris: MutableList<Uri> = loadedUris

    /** The album is open over the card (the base's pending flag). */
    var albumShown: Boolean
        get() = pending
        set(value) { pending = value }

    /**
     * Selects on the given fragment, which may differ from this one.
     */
    fun switchComponent(owner: GreetingPrintFragment, component: EditableItem) = owner.selectComponent(component)

    /**
     * The reporter runs synchronously on the calling thread. onCreateView delays it by 400 ms.
     */
    fun updateImageViewBottom(view: View) = ImageBottomReporter(this, view).run()

    fun updatePhotoView() {
        // The editor hears of the replacement only while a photo view exists.
        photoView?.let { collageEditor?.onImageReplaced() }
    }

    /** Leaves page editing: the selection is dropped and the zoom undone. */
    fun exitPageEdit() {
        // Selection and album go first, then the text selection, then the zoom state.
        clearComponent()
        textEditor.clearSelection()
        resetZoom()
    }

    /** Asks before the edits on the card are thrown away. */
    fun confirmDiscard(onDiscard: () -> Unit, onCancel: () -> Unit) {
        // The dialog has an empty title. OK runs onDiscard and Cancel runs onCancel.
        DialogHelper.createTwoButtonDialog(requireContext(), "", getString(R.string.image_edit_discard_warning), getString(android.R.string.ok), getString(android.R.string.cancel), onDiscard, onCancel).show()
    }

    /**
     * Renders [view] (the card with its photo, shapes and texts when null) to a JPEG the size of a
     * print and calls [done] with (file to print, file kept for the history, file without QR layer).
     */
    fun performSave(view: View?, save: Boolean, done: (String, String, String) -> Unit) {
        // Text selection is cleared before drawing, so the rendering reflects a state with no text
        // view selected.
        textEditor.clearSelection()
        val source = view ?: cardView.contentHolder.parent as View
        // Each side is at least 1, because Bitmap.createBitmap rejects a zero width or height, as
        // a view that is not laid out would give.
        val bitmap = Bitmap.createBitmap(source.width.coerceAtLeast(1), source.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // JPEG has no alpha, so the canvas is filled white first. Transparent parts of the view
        // then come out white rather than black.
        canvas.drawColor(Color.WHITE)
        source.draw(canvas)
        val file = File(createFileName())
        // The render is stretched to 1260 by 840 whatever its shape. A 600 by 400 view is scaled
        // 2.1 times on both axes, at JPEG quality 100.
        FileOutputStream(file).use { Bitmap.createScaledBitmap(bitmap, 1260, 840, true).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The second and third paths are always the written file. Only the first goes through
        // resolvePath, and only when save is true.
        done(if (save) resolvePath(file.path) else file.path, file.path, file.path)
    }

    // PrintFragment: the editor's names for the greeting card's actions

    override fun cancelPending() = clearTransientComponent()

    /**
     * The base class's fourth value arrives here as the stored saturation.
     */
    override fun applyColours(source: ColorMatrix, brightness: Int?, contrast: Int?, curve: Int?) = applyColourAdjust(source, brightness, contrast, curve)

    override fun applyBrightness(value: Int) = setBrightness(value)

    /**
     * The zoom value goes to setContrast, which zooms the photo and stores it as scaling.
     */
    override fun applyZoom(value: Int) = setContrast(value)

    /**
     * Forwarded unchanged, so the stored flag equals the requested block state.
     */
    override fun setTouchBlocked(enable: Boolean) = setEditingEnabled(enable)

    override fun setInteractive(enable: Boolean) = setPhotoVisible(enable)

    override fun onHideAction() = deactivateComponent()

    override fun onAttachAction() = activateComponent()

    override fun onIndexChanged(index: Int) = selectTemplate(index)

    /**
     * isVideoFrame is not used, and every image arrives with fromAlbum false.
     */
    override fun setImage(uri: Uri, isVideoFrame: Boolean) = onImageSelected(uri, false)

    /**
     * True once any photo has been placed, even if it was later replaced.
     */
    override fun hasImage(): Boolean = loadedUris.isNotEmpty()

    /** Every photo slot holds a photo the user chose (not the template's placeholder). */
    override fun isPrintable(): Boolean = isAllPhotosReady() && components.none { it is PhotoItem && it.placeholder }

    override fun showNotPrintable() = DialogHelper.showAlert(requireContext(), getString(R.string.greeting_print_photo_missing))

    /** Prints only a card whose photo slots are filled; otherwise tells the user to add a photo. */
    override fun generatePrintImage(mode: Boolean, text: View?, draw: String?, binary: (String?, String?, String?) -> Unit) {
        // The print image is rendered only when every slot is filled. Otherwise an alert is shown,
        // and binary is never called.
        if (!isPrintable()) {
            showNotPrintable()
            return
        }
        saveImage(mode, text, draw) { print, source, plain -> binary(print, source, plain) }
    }
}
