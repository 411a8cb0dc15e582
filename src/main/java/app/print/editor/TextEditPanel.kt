/*
 * Drives the text-editing options panel under the editor: it slides the options and colour-switch
 * layouts in and out, and fills one RecyclerView with colour, alignment or font items depending on
 * the edit mode. Changes chosen in the panel are written to the selected text view, to its
 * TextProperties and to the TextEditorController, and onPropsModified is called when something
 * changes. Colour picking has three sub-modes held in colorMode: a list, HSBA seekbars and an
 * image dropper. changePanelMode moves between them using the previous mode, and colorTarget
 * decides whether text or background colour is edited. The inner SeekbarControls maps seekbar
 * progress to frame size, rotation and HSV colour, and reads those values back from the selected
 * view.
 */
package app.print.editor

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ItemAdapter as BaseItemAdapter
import app.util.CrashReportHelper
import app.textedit.AlignmentCallback
import app.textedit.ColorPanelFactory
import app.textedit.FontPickerCallback
import app.textedit.ImageColorListener
import app.textedit.ItemAdapter
import app.textedit.TextEditorController
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar
import com.elsadex.instaxwide.components.HorizontalCircularScrollManager
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView
import text.style.ColorListModel
import text.style.ColorSource
import text.style.FontSelectModel
import text.style.TextProperties

/**
 * Controls the text edit options panel: mode transitions, list content,
 * scroll positioning, color selection and seekbar property adjustment.
 */
class TextEditPanel(
    val context: Context,
    @JvmField var textEditor: TextEditorController,
    val optionsLayout: ViewGroup,
    val colorSwitchLayout: ViewGroup,
    val onPropsModified: () -> Unit
) {
    // ── Enumerations ──────────────────────────────────────────────────
    enum class PanelMode { TEXT_COLOR, TEXT_BG_COLOR, COLOR_LIST, HSBA_COLOR, IMAGE_DROPPER }

    // ── View references ───────────────────────────────────────────────
    val textColorSwitch: ImageView = colorSwitchLayout.findViewById(R.id.btnSwitchTextColor)
    val textBgColorSwitch: ImageView = colorSwitchLayout.findViewById(R.id.btnSwitchTextBgColor)
    val resetButton: ImageView = optionsLayout.findViewById(R.id.btnTxtResetEdits)
    val rotateButton: ImageView = optionsLayout.findViewById(R.id.btnRotateText90)
    @JvmField val recyclerView: RecyclerView = optionsLayout.findViewById(R.id.textEditRecycleView)
    val seekbarLayout: ConstraintLayout = optionsLayout.findViewById(R.id.txtSeekbarsLayout)
    /**
     * Kotlin runs property initializers in order, so colorTarget is not yet assigned when
     * SeekbarControls is built. This lambda reads colorTarget only when a colour arrives, so
     * SeekbarControls' init must not call colorCallback. Colours from the seekbars are applied
     * with the HSBA_COLOR source and a null list index.
     */
    @JvmField val seekbarControls: SeekbarControls = SeekbarControls(seekbarLayout, resetButton, rotateButton, { color ->
        val source = ColorSource.HSBA_COLOR
        if (colorTarget == PanelMode.TEXT_COLOR) {
            textEditor.applyTextColor(color, source, null)
        } else {
            textEditor.applyBackground(color, source, null)
        }
    }, { onPropsModified() })

    // ── State ─────────────────────────────────────────────────────────
    var editMode: TextEditMenuFragment.EditMode = TextEditMenuFragment.EditMode.NONE
    /**
     * Current colour sub-mode. changePanelMode compares it with the previous value to pick a
     * transition, and hidePanel resets it to COLOR_LIST.
     */
    @JvmField var colorMode: PanelMode = PanelMode.COLOR_LIST
    /**
     * Only TEXT_COLOR or TEXT_BG_COLOR is used here. Any value other than TEXT_COLOR sends seekbar
     * colours to the background, and the BG checks treat only TEXT_BG_COLOR as background.
     */
    @JvmField var colorTarget: PanelMode = PanelMode.TEXT_COLOR
    /**
     * Written by createColorAdapter from the stored colour source. If the source matches none of
     * its three cases, the earlier value is kept.
     */
    @JvmField var listPosition: Int = 0
    /**
     * Replaced by each createScrollManager call, so it always refers to the most recently
     * installed layout manager.
     */
    var scrollManager: HorizontalCircularScrollManager? = null

    /**
     * Slides the panels away and overlays a snapshot of the editor so a color
     * can be picked from the image.
     */
    fun attachTextSnapshot() {
        // Moves the options panel down and the colour switch up, each shifted by 20 units from
        // toPixels, so both clear the area of the image being sampled.
        optionsLayout.animate()
            .translationY(EditFragment.slideDistance.toFloat() + CrashReportHelper.toPixels(1, 20.0f).toInt())
        colorSwitchLayout.animate()
            .translationY(-EditFragment.slideDistance.toFloat() + CrashReportHelper.toPixels(1, 20.0f).toInt())
        val editor = textEditor
        val onModified = { onPropsModified() }
        // An empty magnifierView means no overlay is attached yet. This stops a second overlay
        // being added when dropper mode is entered again. hidePanel empties magnifierView, so the
        // next entry builds a new snapshot.
        if (editor.magnifierView.childCount == 0) {
            val source = editor.editorView
            // The editor must already be measured, because Bitmap.createBitmap throws for a width
            // or height of zero.
            val bitmap = Bitmap.createBitmap(source.measuredWidth, source.measuredHeight, Bitmap.Config.ARGB_8888)
            source.draw(Canvas(bitmap))
            // The overlay is added before its bitmap, size and scale are set. Its size follows
            // editorView's laid-out width and height, not the measured size used for the bitmap.
            editor.magnifierView.addView(editor.overlayView)
            editor.overlayView?.setBitmap(bitmap)
            editor.overlayView?.setHeight(editor.editorView.height)
            editor.overlayView?.setWidth(editor.editorView.width)
            editor.overlayView?.bringToFront()
            editor.overlayView?.setParentView(editor.magnifierView)
            editor.overlayView?.setScale(editor.scale)
            // Colours picked on the overlay go through ImageColorListener, which receives the
            // editor and the same modified callback.
            editor.overlayView?.colorListener = ImageColorListener(editor, onModified)
        }
    }

    /**
     * Applies the view changes for moving from previousMode to the current colorMode. Entering
     * COLOR_LIST rebuilds the list. Leaving COLOR_LIST for HSBA swaps the list for the seekbars.
     * Entering the dropper from any mode attaches the snapshot. Callers must set colorMode before
     * calling, as setColorMode and the list callback do.
     */
    fun changePanelMode(previousMode: PanelMode) {
        val dropper = PanelMode.IMAGE_DROPPER
        val colorList = PanelMode.COLOR_LIST
        // Each time the list is shown it gets a fresh layout manager and adapter. The scroll is
        // posted so it runs after the RecyclerView has laid out the new items.
        if (colorMode == colorList) {
            recyclerView.layoutManager = createScrollManager()
            val forText = colorTarget == PanelMode.TEXT_COLOR
            recyclerView.adapter = createColorAdapter(forText)
            recyclerView.post(SmoothScrollToPositionRunnable(this))
        }
        if (previousMode == colorList) {
            val currentMode = colorMode
            val hsba = PanelMode.HSBA_COLOR
            if (currentMode == hsba) {
                recyclerView.visibility = View.GONE
                val controls = seekbarControls
                // Only the colour seekbars are shown. The scale/rotate group is set to INVISIBLE
                // rather than GONE, so it keeps its space in the ConstraintLayout.
                val scaleRotateGroup = controls.seekbarParent.findViewById<Group>(R.id.txtScaleRotateGroup)
                val colorGroup = controls.seekbarParent.findViewById<Group>(R.id.txtColorGroup)
                controls.seekbarParent.visibility = View.VISIBLE
                colorGroup.visibility = View.VISIBLE
                scaleRotateGroup.visibility = View.INVISIBLE
                scaleRotateGroup.requestLayout()
                // Loads the hue, saturation, brightness and alpha seekbars from the selected
                // view's current colour before the panel slides into view.
                controls.syncColorFromText()
                if (colorMode == hsba) {
                    // Clearing the animator listener stops a listener left by hidePanel from
                    // running at the end of this slide. The switch moves up by its own height plus
                    // 56 units, and the options panel rises 72 units above slideDistance.
                    colorSwitchLayout.animate().setListener(null)
                        .translationY(-EditFragment.slideDistance.toFloat() - CrashReportHelper.toPixels(1, 56.0f).toInt() - colorSwitchLayout.height)
                    seekbarLayout.setPadding(0, CrashReportHelper.toPixels(1, 10.0f).toInt(), 0, 0)
                    optionsLayout.animate()
                        .translationY(-EditFragment.slideDistance.toFloat() - CrashReportHelper.toPixels(1, 72.0f).toInt())
                }
            } else if (currentMode == dropper) {
                // Reached only when moving straight from the list to the dropper. The else-if
                // below covers entering the dropper from HSBA.
                attachTextSnapshot()
            }
        } else if (colorMode == dropper) {
            attachTextSnapshot()
        }
    }

    /**
     * Builds the horizontal layout manager for the list and stores it in scrollManager. The item
     * offset depends on the edit mode's ordinal: 64 units for ordinal 1, 60 for ordinal 3 and 38
     * for any other.
     */
    fun createScrollManager(): HorizontalCircularScrollManager {
        val itemOffset: Int = when (editMode.ordinal) {
            1    -> CrashReportHelper.toPixels(1, 64.0f).toInt()
            3    -> CrashReportHelper.toPixels(1, 60.0f).toInt()
            else -> CrashReportHelper.toPixels(1, 38.0f).toInt()
        }
        val metrics = Resources.getSystem().displayMetrics
        // Screen width is divided by densityDpi/160, then by 2 and 180, then multiplied by 120 and
        // divided by 0.19438. For example, 1080 px at 480 dpi gives 360, then 1, then about
        // 617.35, which toPixels converts.
        val peek = CrashReportHelper.toPixels(1, (metrics.widthPixels / (metrics.densityDpi.toFloat() / 160) / 2 / 180 * 120.0 / 0.19438).toFloat()).toInt()
        return HorizontalCircularScrollManager(context, 8388613, 0, peek, itemOffset, true)
            .also { scrollManager = it }
    }

    /**
     * forText only chooses which colour list the factory builds. The stored source and list index
     * are always read for colorTarget, so callers should pass a value that agrees with
     * colorTarget.
     */
    internal fun createColorAdapter(forText: Boolean): ItemAdapter<ColorListModel> {
        val factory = ColorPanelFactory(context)
        val style = textEditor.currentStyle()
        val source: ColorSource = if (colorTarget == PanelMode.TEXT_COLOR) style.textColorSource else style.textBGColorSource
        val listIndex: Int = if (colorTarget == PanelMode.TEXT_COLOR) style.textColorListIndex else style.textBGColorListIndex
        val list: ArrayList<ColorListModel> = factory.buildColorList(forText)

        // For a list colour the scroll position is listIndex plus 4, clamped to the last item. For
        // example, listIndex 3 gives 7 in a list of 20 items, and 9 in a list of 8 items gives 7.
        // HSBA and dropper sources point at the first two items.
        listPosition = when {
            source === ColorSource.COLOR_LIST -> {
                val pos = listIndex + 2 + 2
                if (pos >= list.size - 1) list.size - 1 else pos
            }
            source === ColorSource.HSBA_COLOR -> 0
            source === ColorSource.IMAGE_DROPPER -> 1
            else -> listPosition
        }

        // Position 0 opens the HSBA seekbars and position 1 opens the dropper, both through
        // changePanelMode with the mode that was active before. Any other position is a list
        // colour.
        val colorCallback: (Int, Int?) -> Unit = { position, color ->
            var index = position
            val listSource = ColorSource.COLOR_LIST
            when (index) {
                0 -> {
                    val previous = colorMode
                    colorMode = PanelMode.HSBA_COLOR
                    changePanelMode(previous)
                }
                1 -> {
                    val previous = colorMode
                    colorMode = PanelMode.IMAGE_DROPPER
                    changePanelMode(previous)
                }
                else -> {
                    // A list item with a null colour does nothing, so onPropsModified is not
                    // called for it.
                    if (color != null) {
                        if (colorTarget == PanelMode.TEXT_COLOR) {
                            onPropsModified()
                            // The list index passed to the editor is the adapter position minus 2.
                            // For example, tapping position 5 applies list index 3.
                            index -= 2
                            textEditor.applyTextColor(color, listSource, index)
                        } else {
                            onPropsModified()
                            index -= 2
                            textEditor.applyBackground(color, listSource, index)
                        }
                    }
                }
            }
        }
        // The adapter receives the stored source and index so it can mark the current choice. The
        // callback above handles taps.
        return ColorPanelFactory(context).createAdapter(list, source, listIndex, colorCallback)
    }

    /** Shows the colour panel of [mode] (list, HSBA seekbars, dropper) for the current target. */
    fun setColorMode(mode: PanelMode) {
        val previous = colorMode
        colorMode = mode
        // Only a return to the list hides the seekbars here. Hiding the list for HSBA is done in
        // changePanelMode.
        if (mode == PanelMode.COLOR_LIST) {
            seekbarControls.seekbarParent.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        changePanelMode(previous)
    }

    /**
     * INVISIBLE keeps the switch's layout space. Removing the click listeners stops taps on the
     * hidden icons from changing colorTarget.
     */
    fun hideColorSwitch() {
        colorSwitchLayout.visibility = View.INVISIBLE
        textColorSwitch.setOnClickListener(null)
        textBgColorSwitch.setOnClickListener(null)
    }

    fun tintIcon(view: ImageView, highlighted: Boolean) {
        // -1 is the ARGB int with every channel full, so the MULTIPLY filter leaves an
        // unhighlighted icon's colours as they are.
        val color = if (highlighted) context.getColor(R.color.menuIconBlueTint) else -1
        view.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Rebuilds the list for the current edit mode's ordinal and installs a new layout manager.
     * Ordinal 1 shows colours, 2 shows fonts and 3 shows alignment. Any other mode leaves the
     * RecyclerView with a null adapter.
     */
    fun refreshList() {
        val style = textEditor.currentStyle()
        val listAdapter: RecyclerView.Adapter<*>? = when (editMode.ordinal) {
            1 ->
                createColorAdapter(colorTarget == PanelMode.TEXT_COLOR)

            // Alignment items use app.textedit.ItemAdapter, while the font list below uses the
            // aliased app.adapter.ItemAdapter.
            3 -> {
                val factory = ColorPanelFactory(context)
                val currentAlignment = style.alignment

                val clickCallback: (Int) -> Unit = { gravity ->
                    onPropsModified()
                    val editor = textEditor
                    val view = editor.selectedView
                    if (view != null) {
                        // 16 is ORed into the chosen gravity before it goes to the TextView. The
                        // stored alignment keeps the gravity without that bit, which is what the
                        // selection check below compares against.
                        view.findViewById<TextView>(R.id.contentTextView).setGravity(gravity or 16)
                        val properties = CrashReportHelper.lookup(view, editor.styles) as TextProperties?
                        properties?.alignment = gravity
                    }
                }
                val list = arrayListOf(8388611, 17, 8388613)
                val callback = AlignmentCallback(factory, clickCallback, list)
                val alignAdapter = ItemAdapter(list, R.layout.item_align_select_text_editor, callback)
                // Picks the highlighted item from the stored alignment. 8388611 gives 0, 17 gives
                // 1 and 8388613 gives 2, and any other value falls back to 1, the same as 17.
                val selected = if (currentAlignment != 17) {
                    if (currentAlignment != 8388611) {
                        if (currentAlignment != 8388613) 1 else 2
                    } else 0
                } else 1

                alignAdapter.selectedPosition = selected
                alignAdapter.notifyDataSetChanged()
                alignAdapter
            }

            // Builds the font list. Its first entry is built from MONOSPACE with extra arguments
            // and the current shadow flag, and the font resources follow it.
            2 -> {
                val hasShadow = style.hasShadow
                val fontIndex = style.fontIndex
                val fontCallback: (Int, FontSelectModel) -> Unit = { position, model ->
                    if (model.isShadow) {
                        if (model.isSelected) {
                            model.isSelected = false
                            textEditor.setShadow(false)
                        } else {
                            model.isSelected = true
                            textEditor.setShadow(true)
                        }
                    } else {
                        // Any other entry stores its list position as fontIndex and looks up the
                        // font name by that position. The typeface is then applied and the text is
                        // resized so it fits its frame.
                        model.isSelected = true
                        val editor = textEditor
                        val typeface = model.typeface
                        val view = editor.selectedView
                        if (view != null) {
                            val properties = CrashReportHelper.lookup(view, editor.styles) as TextProperties?
                            properties?.fontIndex = position

                            properties?.let {
                                val name = editor.getFontName(position)
                                it.fontName = name
                            }
                            val textView = view.findViewById<AutoResizeTextView>(R.id.contentTextView)
                            textView.typeface = typeface
                            // The parent is asked to lay out again because resizing the text can
                            // change the size of the frame that holds it.
                            textView.resizeText()
                            (view.parent as ViewGroup).requestLayout()
                        }
                    }
                    onPropsModified()
                    recyclerView.adapter?.notifyDataSetChanged()
                }

                val list = ArrayList<FontSelectModel>()
                val typeface = Typeface.MONOSPACE
                list.add(FontSelectModel(typeface, true, hasShadow))

                listOf(
                    R.font.font_01, R.font.font_02, R.font.font_03, R.font.font_04,
                    R.font.font_05, R.font.font_06, R.font.font_07, R.font.font_08,
                    R.font.font_09, R.font.font_10, R.font.font_11, R.font.font_12
                ).forEach { id ->
                    try {
                        // A font that is missing or returns null is skipped. This shifts the
                        // positions of every later font in the list.
                        val fontTypeface = ResourcesCompat.getFont(context, id)
                        if (fontTypeface != null) {
                            list.add(FontSelectModel(fontTypeface))
                        }
                    } catch (e: Resources.NotFoundException) {
                        e.printStackTrace()
                    }
                }

                // If no font resource loads, a DEFAULT typeface entry is added so the list still
                // holds a selectable font after the first entry.
                if (list.size == 1) {
                    val defaultTypeface = Typeface.DEFAULT
                    list.add(FontSelectModel(defaultTypeface, isShadow = false))
                }

                // fontIndex must be a valid position in the list as built here. An index stored
                // when more fonts loaded can exceed the list size and throw.
                list[fontIndex].isSelected = true

                val fontPicker = FontPickerCallback(list, fontCallback)
                BaseItemAdapter(list, R.layout.item_font_select_text_editor, fontPicker)
            }

            else -> null
        }

        // A new layout manager is installed on every refresh, replacing scrollManager, before the
        // adapter is set.
        recyclerView.layoutManager = createScrollManager()
        recyclerView.adapter = listAdapter

        when (editMode) {
            TextEditMenuFragment.EditMode.CHANGE_COLOR_MODE -> {
                recyclerView.post(ScrollToPositionRunnable(this))
                // In colour mode the list gets 24 units of left padding. With clipToPadding off,
                // items scroll through that padding instead of being cut at it.
                recyclerView.setPadding(CrashReportHelper.toPixels(1, 24.0f).toInt(), 0, 0, 0)
                recyclerView.clipToPadding = false
            }
            TextEditMenuFragment.EditMode.CHANGE_FONT_MODE -> {
                // The font scroll is posted so it runs after layout, using the style read at the
                // start of this refresh.
                recyclerView.post(ScrollToTextPropsRunnable(this, style))
                recyclerView.setPadding(0, 0, 0, 0)
                recyclerView.clipToPadding = true
            }
            else -> {
                // Other modes reset padding and clipping, so values left by colour mode do not
                // carry over.
                recyclerView.setPadding(0, 0, 0, 0)
                recyclerView.clipToPadding = true
            }
        }
    }

    /**
     * Shows the text/background switch above the panel with tints that match colorTarget, and
     * attaches click listeners. hideColorSwitch removes those listeners.
     */
    fun showColorSwitch(animate: Boolean) {
        colorSwitchLayout.visibility = View.VISIBLE
        updateSwitchTints()
        textColorSwitch.setOnClickListener(TextColorClickListener(this))
        textBgColorSwitch.setOnClickListener(TextBgColorClickListener(this))
        if (animate) {
            // Clears any listener left on this view's animator by hidePanel before sliding up. The
            // final position is slideDistance plus the layout's height above, less 8 units.
            colorSwitchLayout.animate()
                .setListener(null)
                .translationY(-EditFragment.slideDistance.toFloat() - colorSwitchLayout.height + CrashReportHelper.toPixels(1, 8.0f).toInt())
        } else {
            colorSwitchLayout.translationY = -EditFragment.slideDistance.toFloat() - colorSwitchLayout.height + CrashReportHelper.toPixels(1, 8.0f).toInt()
        }
    }

    /**
     * Highlights exactly one of the two switches, the one matching colorTarget.
     */
    fun updateSwitchTints() {
        tintIcon(textColorSwitch, colorTarget == PanelMode.TEXT_COLOR)
        tintIcon(textBgColorSwitch, colorTarget == PanelMode.TEXT_BG_COLOR)
    }

    /**
     * Holds the scale, rotation and HSBA seekbars of the options panel and keeps
     * them in sync with the selected text view.
     */
    inner class SeekbarControls(
        @JvmField val seekbarParent: ConstraintLayout,
        val resetButton: ImageView,
        val rotateButton: ImageView,
        val colorCallback: (Int) -> Unit,
        @JvmField val onModified: () -> Unit
    ) {
        val scaleSeekbar: CircularSeekBar = seekbarParent.findViewById(R.id.txtScaleSeekbar)
        @JvmField val rotationSeekbar: CircularSeekBar = seekbarParent.findViewById(R.id.txtRotationSeekbar)
        val colorHueSeekbar: CircularSeekBar = seekbarParent.findViewById(R.id.txtColorHueSeekbar)
        val colorSatSeekbar: CircularSeekBar = seekbarParent.findViewById(R.id.txtColorSatSeekbar)
        val colorBrightSeekbar: CircularSeekBar = seekbarParent.findViewById(R.id.txtColorBrightSeekbar)
        val colorAlphaSeekbar: CircularSeekBar = seekbarParent.findViewById(R.id.txtColorAlphaSeekbar)

        /**
         * Sets up the seekbar ranges and listeners. The reset and rotate buttons start hidden.
         */
        init {
            // Handler() binds to the looper of the constructing thread, so the panel must be
            // created on a thread that has one. The label layout runs 400 ms later.
            Handler().postDelayed(LabelLayoutRunnable(this), 400L)
            // Hue runs from 0 to 360 and alpha from 0 to 255. Saturation and brightness keep their
            // default maximum, and applyHsvColor divides them by 100.
            colorHueSeekbar.max = 360
            colorAlphaSeekbar.max = 255
            scaleSeekbar.setOnSeekBarChangeListener(TextSizeSeekListener(this@TextEditPanel, this))
            // The rotation seekbar's listener class is ColorSeekListener.
            rotationSeekbar.setOnSeekBarChangeListener(ColorSeekListener(this))
            colorHueSeekbar.setOnSeekBarChangeListener(HueSeekListener(this))
            colorSatSeekbar.setOnSeekBarChangeListener(SaturationSeekListener(this))
            colorBrightSeekbar.setOnSeekBarChangeListener(BrightnessSeekListener(this))
            colorAlphaSeekbar.setOnSeekBarChangeListener(AlphaSeekListener(this))
            resetButton.setOnClickListener(ResizeTextFrameListener(this@TextEditPanel))
            rotateButton.setOnClickListener(RotationCycleClickListener2(this))
            resetButton.visibility = View.INVISIBLE
            rotateButton.visibility = View.INVISIBLE
        }

        /**
         * Applies the scale and rotation seekbar values to the selected view's frame. Progress 50
         * on the rotation seekbar means no rotation.
         */
        fun updateTextFrame() {
            val editor = textEditor
            val scale = scaleSeekbar.progress
            val rotation = rotationSeekbar.progress
            val view = editor.selectedView
            val rotatedFrame: FrameLayout? = view?.findViewById(R.id.txtFrameLayout)
            if (rotatedFrame != null) {
                // Rotation progress 0..100 maps to -180..180 degrees, so 25 gives -90. Subtracting
                // the current rotation and then adding the result sets the target angle exactly.
                val delta: Float = (if (rotation < 50) 0 - (50 - rotation) * 3.6f else (rotation - 50) * 3.6f) - rotatedFrame.rotation
                rotatedFrame.rotation += delta
            }
            val frameView = editor.selectedView
            val frame: FrameLayout? = frameView?.findViewById(R.id.txtFrameLayout)
            if (frame != null) {
                val factor = 2f
                val marginWidth = (editor.context.resources.getDimension(R.dimen.text_view_margin) * factor).toInt()
                val maxSize = TextEditorController.maxSizePx
                val minSize = TextEditorController.minSizePx
                // Width is min plus scale percent of the max-min range, plus twice the margin
                // dimension. For example, min 200, max 1000, margin 16 and scale 50 give
                // 400+200+32=632.
                val width = (scale.toFloat() * (maxSize - minSize) / 100.0f + minSize + marginWidth).toInt()
                val widthDelta = width - frame.measuredWidth
                // Height changes by the same number of pixels as width, measured against the
                // frame's current measured size.
                val height = frame.measuredHeight + widthDelta
                val margin = (editor.context.resources.getDimension(R.dimen.text_view_margin) * factor).toInt()
                val lowerBound = minSize + margin
                val upperBound = maxSize + margin
                // Each dimension is applied only if it falls within min..max plus the doubled
                // margin. A value out of range leaves the old layout size.
                if (width <= upperBound && lowerBound <= width) frame.layoutParams.width = width
                if (height <= upperBound && lowerBound <= height) frame.layoutParams.height = height
                // The pivot is moved to the centre of the new layout size, so rotation and scaling
                // stay centred.
                editor.updatePivot(frame, (frame.layoutParams.width / 2.0f), (frame.layoutParams.height / 2.0f), true)
                frame.requestLayout()
            }
        }

        /**
         * Builds an ARGB colour from the four colour seekbars and sends it to colorCallback. It
         * also saves the raw hue and saturation progress in the view's TextProperties.
         */
        fun applyHsvColor(controls: SeekbarControls = this) {
            val hsv = FloatArray(3)
            val hue = controls.colorHueSeekbar.progress.toFloat()
            val saturation = controls.colorSatSeekbar.progress / 100.0f
            val brightness = controls.colorBrightSeekbar.progress / 100.0f
            val panel = this@TextEditPanel
            val editor = panel.textEditor
            val isBackground = if (panel.colorTarget == PanelMode.TEXT_BG_COLOR) 1 else 0
            val saturationProgress = controls.colorSatSeekbar.progress.toFloat()
            val view = editor.selectedView
            // Hue and saturation are stored because black or grey colours lose them.
            // syncColorFromText reads the stored values back in those cases.
            if (view != null) {
                val properties = CrashReportHelper.lookup(view, editor.styles) as TextProperties?
                if (isBackground != 0) properties?.backgroundSaturation = saturationProgress else properties?.textSaturation = saturationProgress
            }
            val hueProgress = controls.colorHueSeekbar.progress.toFloat()
            val selected = editor.selectedView
            if (selected != null) {
                val properties = CrashReportHelper.lookup(selected, editor.styles) as TextProperties?
                if (isBackground != 0) properties?.backgroundHue = hueProgress else properties?.textHue = hueProgress
            }
            hsv[0] = hue; hsv[1] = saturation; hsv[2] = brightness
            // HSVToColor gives an opaque colour. The next line replaces its alpha with the alpha
            // seekbar value, 0..255.
            val rgb = Color.HSVToColor(hsv)
            val argb = Color.argb(controls.colorAlphaSeekbar.progress, Color.red(rgb), Color.green(rgb), Color.blue(rgb))
            controls.colorCallback(argb)
        }

        /**
         * Reverses updateTextFrame's width formula to set the scale seekbar. The margin uses this
         * panel's context resources, while updateTextFrame uses the editor's.
         */
        fun readScaleFromFrame() {
            val view = this@TextEditPanel.textEditor.selectedView
            val frame = view?.findViewById<FrameLayout>(R.id.txtFrameLayout)
            if (frame != null) {
                try {
                    val width = frame.layoutParams.width
                    val margin = (context.resources.getDimension(R.dimen.text_view_margin) * 2).toInt()
                    val minSize = TextEditorController.minSizePx
                    val extraWidth = width - (margin + minSize)
                    // For example, width 632 with margin 32 and min 200 leaves 400 of extra width.
                    // 400/800 gives 50. A zero or negative extra width gives progress 1.
                    val progress = ((if (extraWidth <= 0) 0.01f else extraWidth.toFloat() / (TextEditorController.maxSizePx - minSize)) * 100.0f).toInt()
                    // Progress outside 1..max is ignored, so widths beyond the range leave the
                    // seekbar unchanged.
                    if (1 <= progress && progress <= scaleSeekbar.max) scaleSeekbar.progress = progress
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Reverses updateTextFrame's rotation mapping. Without a selected view or frame the !!
         * throws, and the catch below absorbs it.
         */
        fun readRotationFromFrame() {
            val editor = this@TextEditPanel.textEditor
            try {
                val view = editor.selectedView
                val frame = view?.findViewById<FrameLayout>(R.id.txtFrameLayout)!!
                // For example, rotation -90 gives -25+50=25. An angle beyond ±180 gives progress
                // outside 0..100 and is ignored.
                val progress = (frame.rotation / 3.6f + 50).toInt()
                if (progress <= 100 && progress >= 0) rotationSeekbar.progress = progress
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sets rotation progress and applies it straight to the frame together with the current
         * scale.
         */
        fun setRotationProgress(controls: SeekbarControls, progress: Int) {
            controls.rotationSeekbar.progress = progress
            controls.updateTextFrame()
        }

        /**
         * Loads the colour seekbars from the selected view's text or background colour, depending
         * on colorTarget.
         */
        fun syncColorFromText() {
            val panel = this@TextEditPanel
            val editor = panel.textEditor
            val backgroundTarget = PanelMode.TEXT_BG_COLOR
            val isBackground = if (panel.colorTarget == backgroundTarget) 1 else 0
            val view = editor.selectedView
            // The background colour is read from a ColorDrawable and the cast requires that type.
            // No background gives 0, which is fully transparent. With no selected view, -1 is
            // used.
            val color = when {
                view != null && isBackground != 0 -> {
                    val background = view.findViewById<FrameLayout>(R.id.textBackground)
                    if (background.background == null) 0 else (background.background as ColorDrawable).color
                }
                view != null && isBackground == 0 -> view.findViewById<TextView>(R.id.contentTextView).currentTextColor
                else -> -1
            }
            val alpha = Color.alpha(color)
            val hsv = FloatArray(3)
            // colorToHSV gives hue 0..360 and saturation and brightness 0..1. The next lines scale
            // saturation and brightness to 0..100 to match the seekbars.
            Color.colorToHSV(color, hsv)
            val hue = hsv[0]
            val rawSaturation = hsv[1]
            val percent = 100f
            val saturation = rawSaturation * percent
            val brightness = hsv[2] * percent
            val current = this@TextEditPanel
            val currentEditor = current.textEditor
            val forBackground = if (current.colorTarget == backgroundTarget) 1 else 0

            // A colour with zero brightness carries no usable hue or saturation, so the values
            // stored by applyHsvColor are restored instead. Brightness stays 0.
            if (brightness == 0.0f) {
                setSeekbarValues(this, alpha,
                    if (forBackground != 0) currentEditor.currentStyle().backgroundHue else currentEditor.currentStyle().textHue,
                    if (forBackground != 0) currentEditor.currentStyle().backgroundSaturation else currentEditor.currentStyle().textSaturation,
                    brightness)
            } else if (saturation == 0.0f) {
                // A grey colour has a saturation of zero and no usable hue, so only the stored hue
                // is restored.
                setSeekbarValues(this, alpha,
                    if (forBackground != 0) currentEditor.currentStyle().backgroundHue else currentEditor.currentStyle().textHue,
                    saturation, brightness)
            } else {
                setSeekbarValues(this, alpha, hue, saturation, brightness)
            }
        }

        /**
         * onModified is called before any progress is set. Alpha goes in unchanged, while the
         * float values are truncated to whole progress steps.
         */
        fun setSeekbarValues(controls: SeekbarControls, alpha: Int, hue: Float, saturation: Float, brightness: Float) {
            controls.onModified()
            controls.colorHueSeekbar.progress = hue.toInt()
            controls.colorSatSeekbar.progress = saturation.toInt()
            controls.colorBrightSeekbar.progress = brightness.toInt()
            controls.colorAlphaSeekbar.progress = alpha
        }
    }

    companion object {

        /**
         * Slides the options panel out of view. In colour mode it also hides the colour switch and
         * removes the dropper overlay, so the next attachTextSnapshot builds a new snapshot.
         */
        fun hidePanel(panel: TextEditPanel, animate: Boolean = true) {
            if (animate) {
                panel.optionsLayout.animate().translationY(EditFragment.slideDistance.toFloat() + CrashReportHelper.toPixels(1, 20.0f).toInt())
            } else {
                panel.optionsLayout.translationY = EditFragment.slideDistance.toFloat() + CrashReportHelper.toPixels(1, 20.0f).toInt()
            }
            // In colour mode an animated hide attaches AnimationEndListener to the switch. A hide
            // without animation places the switch below and hides it at once.
            if (panel.editMode == TextEditMenuFragment.EditMode.CHANGE_COLOR_MODE) {
                if (animate) {
                    panel.colorSwitchLayout.animate().setListener(AnimationEndListener(panel))
                        .translationY(EditFragment.slideDistance.toFloat() + panel.colorSwitchLayout.height)
                } else {
                    panel.colorSwitchLayout.translationY = EditFragment.slideDistance.toFloat() + panel.colorSwitchLayout.height
                    panel.hideColorSwitch()
                }
                val editor = panel.textEditor
                // Both views are emptied, which resets the childCount check in attachTextSnapshot.
                editor.overlayView?.removeAllViews()
                editor.magnifierView.removeAllViews()
            } else {
                panel.colorSwitchLayout.translationY = EditFragment.slideDistance.toFloat() + panel.colorSwitchLayout.height
                panel.hideColorSwitch()
            }
            // Resets the mode state so the next opening starts in the colour list with no edit
            // mode.
            panel.editMode = TextEditMenuFragment.EditMode.NONE
            panel.colorMode = PanelMode.COLOR_LIST
        }


        /**
         * Slides the options panel up to slideDistance plus an offset chosen by the edit mode's
         * ordinal: 8 units for ordinals 1 and 3, 20 units for any other.
         */
        fun raisePanel(panel: TextEditPanel, animate: Boolean = true) {
            val ordinal = panel.editMode.ordinal
            val offset = when (ordinal) {
                1, 3 -> CrashReportHelper.toPixels(1, 8.0f).toInt()
                else -> CrashReportHelper.toPixels(1, 20.0f).toInt()
            }
            if (animate) {
                panel.optionsLayout.animate().translationY(-EditFragment.slideDistance.toFloat() - offset)
            } else {
                panel.optionsLayout.translationY = -EditFragment.slideDistance.toFloat() - offset
            }
        }
    }
}
