/*
 * Runs the collage print screen: it builds a grid of photo cells inside a card from a layout
 * chosen by index, lets the user select one cell at a time, sends the editor's adjustments to that
 * cell, and renders the filled card to a JPEG for printing. Layouts come from the
 * collageprint/frames.json asset, whose entry names the layout resource that buildLayout inflates
 * into collageViewContainer; registerImageViews then collects the cells and wires their click
 * listeners. selectedView is the cell most adjustment methods act on, and imageStates keeps each
 * cell's photo and settings, keyed by the cell view and emptied whenever a layout is rebuilt.
 * loadLayout runs after the container's first layout pass and may first ask to discard edits, and
 * generatePrintImage renders only when areAllImagesSet finds no empty cell.
 */
package app.collage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CustomImageView
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.model.CollagePrintModel
import com.yalantis.ucrop.view.UCropView
import app.base.activity.PrintFragment
import app.base.activity.PrintFragment.CollageEditor
import app.dialog.DialogHelper
import java.io.File
import java.io.FileOutputStream
import app.dialog.GlobalLayoutOnceListener
import app.dialog.ImageFileUtils
import app.dialog.ImageUtils
import app.dialog.ImageUtils.FilterMode
import app.dialog.token.ShootMode
import org.json.JSONArray

/**
 * Holds one collage card; the selection, the per-cell state and the inflated layout live in the
 * fields below and are replaced together by buildLayout.
 */
class CollageFragment : PrintFragment() {
    /**
     * Root inflated in onCreateView; addFrameBorderToggle casts it to ViewGroup and
     * setTouchBlocked reads the card from it, so both need onCreateView to have run.
     */
    lateinit var viewFragment: View
    /**
     * White frame placed in the card's content area; buildLayout empties it and adds the inflated
     * collage as its only child.
     */
    lateinit var collageViewContainer: FrameLayout
    /**
     * Assigned only by buildLayout; methods that may run before the first build check
     * ::collageView.isInitialized first.
     */
    lateinit var collageView: LinearLayout
    /**
     * Rebuilt from the asset on every buildLayout and indexed by the layout id, so an id must be
     * below the number of entries in frames.json.
     */
    lateinit var collageModelList: ArrayList<CollagePrintModel>

    lateinit var freezeImage: ImageView
    /**
     * The frame-border toggle button made in addFrameBorderToggle; showFreezeImage and
     * hideFreezeImage change its visibility.
     */
    @JvmField var overlayImage: ImageView? = null

    @JvmField var userPicked: Boolean = false

    @JvmField var active = false
    /**
     * Index into frames.json and the key of the switch in updateOverlayMargins; read from the
     * arguments, then set by each buildLayout, and sent back to the editor when a discard is
     * cancelled.
     */
    private var layoutIndex: Int = 0
    /**
     * The cell that rotation, zoom, filter and colour calls act on; null means no cell is selected
     * and those calls do nothing.
     */
    @JvmField var selectedView: CustomImageView? = null
    /**
     * Cells of the current layout in depth-first order, filled by registerImageViews and emptied
     * by each buildLayout.
     */
    @JvmField val imageViews: ArrayList<CustomImageView> = ArrayList()
    /**
     * Picked photo per cell tag value; buildLayout clears imageViews and imageStates but not this
     * map, so entries outlive a layout change.
     */
    @JvmField val pickedUris: LinkedHashMap<Int, Uri> = LinkedHashMap()
    /**
     * Keyed by the cell view itself, so an entry belongs to one inflated layout; setImage creates
     * the entry, and adjustment calls on a cell with no entry are dropped by the ?. lookups.
     */
    @JvmField val imageStates =
        LinkedHashMap<CustomImageView, ImageDetails>()

    /**
     * Builds the card, adds the collage container, the freeze image and the border toggle, hooks
     * up touch handling, and hands the card's text and icon views to the editor; the collage
     * itself is built later, once the container has been laid out.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewFragment = inflater.inflate(R.layout.fragment_collage_print, container, false)
        // Bundle.getInt gives 0 for a missing key, so an absent layoutID selects the first layout;
        // the editor is told first so its picker matches the layout about to be built.
        layoutIndex = arguments?.getInt("layoutID") ?: 0
        editor?.selectLayout(layoutIndex)

        // The container is created only when a context exists; the addContentView call below reads
        // it, so this method needs an attached fragment.
        context?.let {
            collageViewContainer = FrameLayout(it).apply { setBackgroundColor(Color.WHITE) }
        }
        imageLoaded = true

        // getInt returns 0 rather than null for a missing key, so this is null only when there are
        // no arguments at all; arguments without the key pass a height of 0 to setCardHeight.
        val paramCardAreaHeight = arguments?.getInt("paramCardAreaHeight")
        if (paramCardAreaHeight != null) {
            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).setCardHeight(
                paramCardAreaHeight, false)
        }

        viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).addContentView(
            collageViewContainer
        )

        freezeImage = ImageView(context)
        freezeImage.scaleType = ImageView.ScaleType.FIT_XY
        viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView)
            .addContentView(freezeImage)
        addFrameBorderToggle()


        // Deferred until the container's first global layout pass, so the card has its measured
        // size before the cells are built and before its top and height are reported.
        collageViewContainer.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutOnceListener(collageViewContainer) {
                loadLayout(layoutIndex)
                val handler = Handler(Looper.getMainLooper())
                // loadLayout usually runs buildLayout synchronously, which posts its own tasks at
                // 250 and 300 ms; this task at 400 ms therefore runs after both.
                handler.postDelayed(NotifyImageBottomTask(this), 400)
                editor?.onCardPositioned(
                    viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).getCardTopPosition(),
                    viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).getCardHeight()
                )
            }
        )

        // An ACTION_DOWN anywhere on the root clears the selection; returning false lets the same
        // touch still reach the cell or control under it.
        viewFragment.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                selectImageView(null)
            }
            false
        }

        // On ACTION_UP the album is closed if it is open; returning false leaves the card's own
        // touch handling intact.
        viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView)
            .setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> {
                        if (visible) {
                            visible = false
                            albumController?.hideFragment()
                        }
                    }
                }
                false
            }

        // Returns true, so the inner card view consumes every touch event, and any event while the
        // album is open closes it.
        viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).cardView.setOnTouchListener { v, event ->
            if (visible) {
                visible = false
                albumController?.hideFragment()
            }
            true
        }

        editor?.setSwipeToPrintToView(viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).cardView)

        editor?.setupTextViews(
            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).textContainerLayout,
            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).textGuidelineView,
            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).imageMagnifierLayout,
            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).contentHolder
        )

        editor?.setFgIconsLayout(
            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).fgIconsLayout,
        )

        return viewFragment
    }

    /**
     * Clears the selected state and touch handling of each cell in viewGroup, descending into
     * nested LinearLayouts only, then enables and highlights imageView; passing null just clears.
     * Each recursive call repeats the final marking and editor notification, so a layout with
     * nested rows calls onImageSelected several times per selection.
     */
    @JvmOverloads fun selectImageView(imageView: CustomImageView?, viewGroup: ViewGroup = if (::collageView.isInitialized) collageView else collageViewContainer) {
        if (!::collageView.isInitialized) return
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is CustomImageView) {
                view.setTouchEnabled(false)
                view.setSelection(false)
            } else if (view is LinearLayout) {
                selectImageView(imageView, view)
            }
        }
        imageView?.setTouchEnabled(true)
        imageView?.setSelection(true)
        selectedView = imageView
        editor?.onImageSelected()
    }

    /**
     * Sets the same margins on the cell's overlay_view and placeHolder children: the horizontal
     * value is used for left and right, the vertical value for top and bottom, and a false flag
     * zeroes that side. Example: newLeftMargin 12, newTopMargin 8, bottomMargin false gives (left
     * 12, top 8, right 12, bottom 0). Both children need MarginLayoutParams or the cast throws.
     */
    private fun setOverlayMargins(
        newLeftMargin: Int,
        newTopMargin: Int,
        view: CustomImageView,
        leftMargin: Boolean = true,
        topMargin: Boolean = true,
        rightMargin: Boolean = true,
        bottomMargin: Boolean = true
    ) {
        val leftM = if (leftMargin) newLeftMargin else 0
        val rightM = if (rightMargin) newLeftMargin else 0
        val topM = if (topMargin) newTopMargin else 0
        val bottomM = if (bottomMargin) newTopMargin else 0

        val overlayImg = view.findViewById<View>(R.id.overlay_view)
        var params: ViewGroup.MarginLayoutParams =
            overlayImg.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(leftM, topM, rightM, bottomM)
        overlayImg.layoutParams = params

        val placeHolder = view.findViewById<View>(R.id.placeHolder)
        params = placeHolder.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(leftM, topM, rightM, bottomM)
        placeHolder.layoutParams = params
    }

    /**
     * Reads the card's horizontal and vertical vignetting in pixels and applies them to each cell
     * of the current layout, switching sides off per cell as listed in the case for layoutIndex.
     * Each case passes findViewById results to a non-null parameter, so the inflated layout must
     * contain every image id its case names. Indices without a case leave margins as they are.
     * requireView throws if the fragment's view is gone.
     */
    fun updateOverlayMargins() {
        if (!::collageView.isInitialized) return
        val topMargin: Int =
            requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView).getVerticalVignettingInPixels()
        val leftMargin: Int =
            requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView).getHorizontalVignettingInPixels()
        when (layoutIndex) {
            // Two cells: image1 keeps no bottom margin and image2 no top margin.
            0 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    topMargin = false
                )
            }

            // Two cells: image1 keeps no right margin and image2 no left margin.
            1 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false
                )
            }

            // Three cells: image2 keeps only left and right margins.
            2 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    topMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    topMargin = false
                )
            }

            // Three cells: image2 keeps only top and bottom margins.
            3 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false
                )
            }

            4 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false,
                    topMargin = false
                )
            }

            // Three cells: image1 and image2 lose their bottom margins and image3 keeps all sides
            // except the top.
            5 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    rightMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    topMargin = false
                )
            }

            6 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    topMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    topMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    topMargin = false
                )
            }

            // Four cells: image2 and image3 keep only top and bottom margins.
            7 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    leftMargin = false
                )
            }

            8 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    leftMargin = false,
                    topMargin = false
                )
            }

            // Same per-cell flags as layout 8.
            9 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    leftMargin = false,
                    topMargin = false
                )
            }

            // Five cells: image2 keeps only its top margin.
            10 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image5),
                    leftMargin = false,
                    topMargin = false
                )
            }

            11 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    topMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image5),
                    topMargin = false,
                    leftMargin = false
                )
            }

            // Six cells: image2 keeps only its top margin and image5 only its bottom margin.
            12 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image5),
                    topMargin = false,
                    leftMargin = false,
                    rightMargin = false
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image6),
                    topMargin = false,
                    leftMargin = false
                )
            }

            // Eight cells: image2 and image3 keep only top margins, and image6 and image7 only
            // bottom margins.
            13 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image5),
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image6),
                    leftMargin = false,
                    topMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image7),
                    leftMargin = false,
                    topMargin = false,
                    rightMargin = false
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image8),
                    topMargin = false,
                    leftMargin = false
                )
            }

            // Sixteen cells: with every flag off, image6, image7, image10 and image11 get (0, 0,
            // 0, 0).
            14 -> {
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image1),
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image2),
                    leftMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image3),
                    leftMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image4),
                    leftMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image5),
                    topMargin = false,
                    rightMargin = false,
                    bottomMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image6),
                    leftMargin = false,
                    rightMargin = false,
                    bottomMargin = false,
                    topMargin = false
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image7),
                    leftMargin = false,
                    rightMargin = false,
                    bottomMargin = false,
                    topMargin = false
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image8),
                    topMargin = false,
                    leftMargin = false,
                    bottomMargin = false,
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image9),
                    topMargin = false,
                    bottomMargin = false,
                    rightMargin = false
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image10),
                    leftMargin = false,
                    rightMargin = false,
                    bottomMargin = false,
                    topMargin = false
                )
                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image11),
                    leftMargin = false,
                    rightMargin = false,
                    bottomMargin = false,
                    topMargin = false
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image12),
                    topMargin = false,
                    leftMargin = false,
                    bottomMargin = false,
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image13),
                    topMargin = false,
                    rightMargin = false,
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image14),
                    leftMargin = false,
                    topMargin = false,
                    rightMargin = false,
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image15),
                    leftMargin = false,
                    topMargin = false,
                    rightMargin = false,
                )

                setOverlayMargins(
                    leftMargin,
                    topMargin,
                    collageView.findViewById(R.id.image16),
                    leftMargin = false,
                    topMargin = false,
                )
            }

            else -> {
            }
        }
    }

    // Blocks touches and toggles the card's loading indicator while busy
    override fun setTouchBlocked(blocked: Boolean) {
        // FLAG_NOT_TOUCHABLE stops the whole window from receiving touches, not just the card; the
        // loading indicator is shown on the card found under viewFragment.
        if (blocked) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

            viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView)
                .setLoadingIndicatorVisible(true)

        } else {
            // Unblocking does not hide the indicator here; CardViewUpdateTask is posted for 300 ms
            // later. The no-argument Handler binds to the calling thread's Looper, so this branch
            // has to run on a thread that has one, such as the main thread.
            Handler().postDelayed(CardViewUpdateTask(this), 300)

            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Shows the border toggle button; hideFreezeImage uses INVISIBLE, so the button keeps its
     * place in the layout while hidden.
     */
    fun showFreezeImage() {
        if (overlayImage != null) {
            overlayImage?.visibility = View.VISIBLE
        }
    }

    fun hideFreezeImage() {
        if (overlayImage != null) {
            overlayImage?.visibility = View.INVISIBLE
        }
    }

    /**
     * Unlike selectImageView(null), this leaves the cells' touch handling as it is and does not
     * notify the editor; it also closes the album if it is open.
     */
    fun clearSelection() {
        selectedView?.setSelection(false)
        if (visible) {
            visible = false
            albumController?.hideFragment()
        }
        selectedView = null
    }

    override fun deselectImage() {
        selectedView?.setSelection(false)
    }

    override fun selectCurrentImage() {
        selectedView?.setSelection(true)
    }

    /**
     * Rotates the selected cell to value and records it as the cell's rotation; applyBrightness
     * routes here.
     */
    override fun setSharpness(value: Int) {
        if (selectedView != null) {
            selectedView?.rotateTo(value, true)
            imageStates[selectedView]?.rotation = value
        }
    }

    /**
     * The scaling is recorded only while userPicked is false, so after the first photo pick zoom
     * changes are applied to the view but no longer stored.
     */
    override fun setZoom(value: Int) {
        if (selectedView != null) {
            selectedView?.zoomBy(value)
            if (!userPicked) imageStates[selectedView]?.scaling = value
        }
    }

    override fun setReady(isReady: Boolean) {
        active = isReady
    }

    /**
     * Closes the album only when it is open, then shows the border toggle again.
     */
    override fun discardPending() {
        if (visible) {
            albumController?.hideFragment()
            visible = false
            showFreezeImage()
        }
    }

    /**
     * AUTO runs ImageFileUtils.applyFilterAsync on the cell's stored uri with touches blocked, and
     * loads the result on the UI thread; any other mode applies the matrix directly. Without a
     * selection only completion runs. Both paths need an imageStates entry for the selected cell,
     * and AUTO also needs an attached activity and a stored uri.
     */
    override fun applyFilter(matrix: ColorMatrix?, type: FilterMode, completion: () -> Unit) {
        if (selectedView != null) {
            if (type == FilterMode.AUTO) {
                setTouchBlocked(true)
                // The cell is captured now, so a change of selection during the async filter does
                // not redirect the result to another cell.
                val view = selectedView as CustomImageView
                ImageFileUtils.applyFilterAsync(
                    getActivity()!!,
                    imageStates[view]!!.uri!!
                ) { imageUri ->
                    getActivity()?.runOnUiThread {
                        // A null result leaves the cell and its recorded filter unchanged but
                        // still unblocks touches and calls completion.
                        if (imageUri == null) {
                            setTouchBlocked(false)
                            completion()
                            return@runOnUiThread
                        }
                        view.loadImage(
                            imageUri,
                            isOriginal = false,
                            loadListener = object : CustomImageView.LoadListener {
                                // The filter is recorded as AUTO whatever the loaded flag says;
                                // the editor's current colour matrix is set again on the new
                                // image.
                                override fun onLoadFinished(loaded: Boolean) {
                                    imageStates[view]?.filter = type
                                    setTouchBlocked(false)
                                    if (editor != null) {
                                        view.setColours(editor!!.currentColours())
                                    }
                                    completion()
                                }
                            }
                        )
                    }
                }
            } else {
                // Leaving AUTO reloads the uri stored in imageStates, replacing the auto-filtered
                // image loaded earlier, and sets the editor's colours on it again.
                if (imageStates[selectedView]!!.filter == FilterMode.AUTO) {
                    selectedView!!.loadImage(imageStates[selectedView]?.uri!!, isOriginal = false)
                    if (editor != null) {
                        selectedView!!.setColours(editor!!.currentColours())
                    }
                }
                imageStates[selectedView]!!.filter = type
                selectedView?.setFilter(matrix)
                // Re-selecting the same cell refreshes its highlight and notifies the editor.
                selectImageView(selectedView)
                completion()
            }
        } else {
            completion()
        }
    }

    override fun applyColours(
        colorMatrix: ColorMatrix,
        brightness: Int?,
        contrast: Int?,
        saturation: Int?
    ) {
        if (selectedView != null) {
            selectedView!!.setColours(colorMatrix)
            // Missing values are stored as 50, the value hasEdits and loadLayout treat as
            // unchanged; e.g. a null brightness leaves the cell counting as unedited for
            // brightness.
            imageStates[selectedView]?.brightness = brightness ?: 50
            imageStates[selectedView]?.contrast = contrast ?: 50
            imageStates[selectedView]?.saturation = saturation ?: 50
        }
    }

    override fun hasImage(): Boolean {
        return selectedView?.currentUri != null
    }

    /**
     * Example: a selected cell whose tag value is 3 gives collage_img_3.jpg; with no selection the
     * name is collage_img_0.jpg.
     */
    override fun getImageFileName(): String {
        return "collage_img_${selectedView?.getTagValue() ?: 0}.jpg"
    }

    /**
     * Corrects orientation, then loads the photo at the cell's current width and height, so the
     * cell must already be laid out. The transform listeners write to selectedView's entry at the
     * moment they fire, not to imageView's. imageLoaded is set before the load finishes, and the
     * cell is made visible only once loading ends.
     */
    fun loadImage(imageUri: Uri, imageView: CustomImageView) {
        ImageUtils.correctOrientation(imageUri, imageView)

        imageView.loadImageOnSize(
            imageUri,
            imageView.width,
            imageView.height,
            object : CustomImageView.TransformListener {
                override fun onScale2(scale: Int) {
                    if (!userPicked) imageStates[selectedView]?.scaling = scale
                    editor?.onImageScaleChanged(scale)
                }

                override fun onRotate2(value: Int) {
                    imageStates[selectedView]?.rotation = value
                    editor?.onRotationChanged(value)
                }
            },
            object : CustomImageView.LoadListener {
                override fun onLoadFinished(loaded: Boolean) {
                    imageView.post {
                        imageView.visibility = View.VISIBLE
                    }
                }
            }
        )

        imageLoaded = true
    }

    override fun setImage(uri: Uri, isVideo: Boolean) {
        // userPicked becomes true on the first pick and stays true. From then on, scaling is no
        // longer recorded in imageStates.
        userPicked = true
        // The uri is also stored under the cell's tag value, and the new ImageDetails replaces any
        // earlier entry for this cell; the editor is shown those new values before the image
        // loads.
        if (selectedView != null) {
            pickedUris[selectedView!!.getTagValue()] = uri
            imageStates[selectedView!!] = if (isVideo) {
                ImageDetails(uri, imageSource = ShootMode.VIDEO)
            } else ImageDetails(uri, imageSource = ShootMode.STILL)
            editor?.showImageValues(imageStates[selectedView!!]!!)
            loadImage(uri, selectedView!!)
        }
        // Runs with or without a selection; clearBusy follows after 1000 ms and the margins are
        // reapplied at once.
        editor?.onImageSet()
        Handler().postDelayed({
            clearBusy()
        }, 1000)
        updateOverlayMargins()
    }

    /**
     * Returns false before any layout exists. It searches cells inside nested LinearLayouts only;
     * the break leaves just the current loop, but allSet is already false by then. A layout with
     * no cells returns true.
     */
    override fun areAllImagesSet(): Boolean {
        var allSet = true
        if (!::collageView.isInitialized) return false

        fun checkImgViews(viewGrp: ViewGroup) {
            for (i in 0 until viewGrp.childCount) {
                val view = viewGrp.getChildAt(i)
                if (view is CustomImageView) {
                    if (view.currentUri == null) {
                        allSet = false
                        break
                    }
                } else if (view is LinearLayout) {
                    checkImgViews(view)
                }
            }
        }

        checkImgViews(collageView)

        return allSet
    }

    override fun freezeView() {
        hideFreezeImage()
    }

    /**
     * A selected cell without a photo counts as unedited. With no selection, imageStates[null]
     * finds no entry, so the result is false. Rotation and scaling are not compared here, while
     * loadLayout does compare rotation.
     */
    override fun hasEdits(): Boolean {
        if (selectedView != null && selectedView!!.currentUri == null) {
            return false
        }
        val i: ImageDetails? = imageStates[selectedView]
        return if (i != null) {
            (i.saturation != 50 || i.brightness != 50 || i.contrast != 50 || i.filter != FilterMode.NONE)
        } else {
            false
        }
    }

    /**
     * Drops the selection only when the selected cell has no photo; a cell with a photo stays
     * selected. The border toggle is shown in both cases.
     */
    override fun resetSelection() {
        if (selectedView != null && selectedView!!.currentUri == null) {
            selectedView!!.setSelection(false)
            selectedView = null
        }
        showFreezeImage()
    }

    override fun setImageTouchEnabled(enabled: Boolean) {
        if (selectedView != null) {
            selectedView!!.wrapCropBounds(enabled)
        }
    }

    /**
     * Touches are blocked first. If the fragment is attached, it empties the container, the cell
     * list and the cell states, reloads frames.json, inflates the layout resource named by entry
     * layoutID and registers its cells. A detached fragment skips the rebuild but still runs the
     * follow-up steps on the previous layout, if one exists.
     */
    private fun buildLayout(layoutID: Int) {
        setTouchBlocked(true)
        layoutIndex = layoutID
        if (activity != null && isAdded) {
            collageViewContainer.removeAllViews()
            imageViews.clear()
            imageStates.clear()
            collageModelList = context
                ?.assets
                ?.open("collageprint/frames.json")
                ?.bufferedReader()
                ?.use {
                    JSONArray(it.readText())
                        .run {
                            arrayListOf<CollagePrintModel>().apply {
                                for (x in 0 until length()) {
                                    add(CollagePrintModel(getJSONObject(x)))
                                }
                            }
                        }
                } ?: arrayListOf()
            // getIdentifier returns 0, not null, for an unknown name, so the fallback layout is
            // used only when there is no context; every layoutFile in frames.json has to name an
            // existing layout resource.
            val layoutFileResID = context?.let {
                context?.resources
                    ?.getIdentifier(
                        collageModelList[layoutID].layoutFile,
                        "layout",
                        it.packageName
                    )
            } ?: R.layout.item_collage_layout_01

            // Inflating with a null parent drops the root's layout_* attributes; the container's
            // addView then supplies default layout params.
            collageView =
                layoutInflater.inflate(layoutFileResID, null) as LinearLayout
            collageViewContainer.addView(collageView)

            registerImageViews(collageView)
        }

        // With imageStates just cleared, the matrix copies find no entries, so this pass mainly
        // sets Space visibility from showSpacers.
        if (::collageView.isInitialized) {
            updateCropMatrices(showSpacers, collageView)
            // imagePositions is read when the task runs 250 ms later, not now; DelayedRestoreTask
            // follows at 300 ms.
            Handler().postDelayed({
                editor?.onImagesSet(imagePositions, postInit = visible)
            }, 250)
            Handler().postDelayed(DelayedRestoreTask(this), 300)

            updateOverlayMargins()
        }
    }

    /**
     * Depth-first walk: a CustomImageView is registered and not searched further, while
     * LinearLayout and RelativeLayout children are searched recursively; other views are skipped.
     */
    private fun registerImageViews(collageLayoutHolder: ViewGroup) {
        for (i in 0 until collageLayoutHolder.childCount) {
            val child = collageLayoutHolder.getChildAt(i)
            when (child) {
                is CustomImageView -> {
                    child.placeHolderTouchListener =
                        SelectViewClickListener(this, child)
                    child.imageClickListener =
                        ViewSelectClickListener(this, child)
                    imageViews.add(child)
                }

                is LinearLayout, is RelativeLayout -> {
                    registerImageViews(child as ViewGroup)
                }

            }
        }
    }

    /**
     * Computed anew on each read: one 9-value array per cell, in the order Matrix.getValues fills
     * a 3x3 matrix by rows. A cell without a crop view adds nine zeros. Only LinearLayouts are
     * searched, and collageView must be initialized.
     */
    private val imagePositions: ArrayList<FloatArray?>
        get() {
            val matrixList: ArrayList<FloatArray?> = ArrayList<FloatArray?>()

            fun getViewMatrices(viewGrp: ViewGroup) {
                for (i in 0 until viewGrp.childCount) {
                    val view = viewGrp.getChildAt(i)
                    if (view is CustomImageView) {

                        val matrix = view.cropView?.cropImageView?.imageMatrix
                        var matrixAsArray = FloatArray(9)
                        matrix?.getValues(matrixAsArray)
                        matrixList.add(matrixAsArray)
                    } else if (view is LinearLayout) {
                        getViewMatrices(view)
                    }
                }
            }

            getViewMatrices(collageView)

            return matrixList
        }


    /**
     * hide true makes Space children VISIBLE and false makes them GONE; callers pass showSpacers.
     * Each cell's current crop matrix is copied into its imageStates entry if it has one.
     */
    fun updateCropMatrices(hide: Boolean, viewGrp: ViewGroup) {
        for (i in 0 until viewGrp.childCount) {
            val view = viewGrp.getChildAt(i)
            when (view) {
                is Space -> {
                    if (hide) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }

                is CustomImageView -> {
                    val matrix = view?.cropView?.cropImageView?.imageMatrix
                    var matrixAsArray = FloatArray(9)
                    matrix?.getValues(matrixAsArray)

                    imageStates[view]?.imageMatrixFloatArray = matrixAsArray
                }

                is LinearLayout -> {
                    updateCropMatrices(hide, view)
                }
            }
        }
    }

    /**
     * Measured sizes are taken now; CropAdjustTask for each cell runs 400 ms later on the main
     * looper. The default argument reads collageView, so it must be initialized.
     */
    @JvmOverloads fun animateCrops(viewGrp: ViewGroup = collageView, animate: Boolean = false) {
        for (i in 0 until viewGrp.childCount) {
            val view = viewGrp.getChildAt(i)
            when (view) {
                is CustomImageView -> {
                    val w = view.findViewById<UCropView>(R.id.ucrop).measuredWidth
                    val h = view.findViewById<UCropView>(R.id.ucrop).measuredHeight

                    Handler(Looper.getMainLooper()).postDelayed(CropAdjustTask(animate, view, w, h, this), 400)
                }

                is LinearLayout -> {
                    animateCrops(view, animate)
                }
            }
        }
    }

    /**
     * Any cell whose brightness, contrast, saturation or rotation differs from 50, or whose filter
     * is not NONE, counts as an edit; scaling does not. If the user cancels, the editor gets the
     * current layoutIndex again so its picker returns to the layout still shown.
     */
    override fun loadLayout(index: Int) {
        // Warn user any changes will be lost
        var editsExist = false
        for (imageView in imageViews) {
            val imgData = imageStates[imageView]
            if (imgData != null && (imgData.brightness != 50 || imgData.contrast != 50 || imgData.saturation != 50
                || imgData.rotation != 50 || imgData.filter != FilterMode.NONE)
            ) {
                editsExist = true
                break
            }
        }
        if (editsExist) {
            confirmDiscardEdits(
                { buildLayout(index) },
                { editor?.selectLayout(layoutIndex) })
        } else {
            buildLayout(index)
        }
    }

    /**
     * The selection is cleared before drawing so no cell highlight appears in the output.
     */
    override fun exportCollage(
        save: Boolean,
        view: View,
        id: String,
        completion: (String, String, String) -> Unit
    ) {
        selectImageView(null)
        renderView(view, save) { prefix, name, dest ->
            completion(prefix, name, dest)
        }
    }

    /** The editing host (the image editor activity). */
    val editor: CollageEditor? get() = collageEditor

    /** The album is open for the selected cell (a pick may still change its photo). */
    var visible: Boolean
        get() = pending
        set(value) {
            pending = value
        }

    @JvmField
    var imageLoaded = false

    /**
     * Runs ClearBusyTask synchronously on the calling thread.
     */
    fun clearBusy() = ClearBusyTask(this).run()

    fun setLoading(loading: Boolean) = setTouchBlocked(loading)

    fun getViewById(id: Int): View = viewFragment.findViewById(id)

    /** The frame-border toggle in the card's corner; a click runs the freeze/toggle chain. */
    private fun addFrameBorderToggle() {
        // 40 dp in pixels, truncated; e.g. density 2.75 gives 110 px.
        val size = (40 * resources.displayMetrics.density).toInt()
        overlayImage = ImageView(context).apply {
            id = R.id.frameBorderToggle
            // The icon follows showSpacers at creation time; this method does not change it later.
            setImageResource(if (showSpacers) R.drawable.ic_collage_layout_toggled else R.drawable.ic_collage_layout_normal)
            setOnClickListener(FreezeCollageClickListener(this@CollageFragment))
        }
        (viewFragment as ViewGroup).addView(overlayImage, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))
    }

    /** The album under the card opened or closed: the frozen card image gives way to the live cells. */
    override fun onAlbumShown(shown: Boolean) {
        // Sets the pending flag before switching the border toggle, so code run from the
        // visibility change sees the new state.
        visible = shown
        if (shown) hideFreezeImage() else showFreezeImage()
    }

    /** Asks before a change that drops the cells' edits. */
    fun confirmDiscardEdits(onDiscard: () -> Unit, onCancel: () -> Unit) {
        // Without a context no dialog is shown and neither callback runs.
        val context = context ?: return
        DialogHelper.createTwoButtonDialog(
            context, "", getString(R.string.image_edit_discard_warning), getString(R.string.ok),
            getString(R.string.cancel), onDiscard, onCancel
        ).show()
    }

    /**
     * Draws [view] on white into a 1260x840 JPEG (the card's print size) named by
     * [getImageFileName], and calls [completion] with (file to print, file kept for the history,
     * file without a QR layer); the last two are empty when [save] is off.
     */
    fun renderView(view: View, save: Boolean, completion: (String, String, String) -> Unit) {
        // Scales the view non-uniformly to fill 1260x840; e.g. a 630x420 view is scaled by 2.0 on
        // both axes. A view not yet laid out gives a plain white image. JPEG quality is 100.
        val bitmap = Bitmap.createBitmap(1260, 840, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        if (view.width > 0 && view.height > 0) {
            canvas.scale(1260f / view.width, 840f / view.height)
            view.draw(canvas)
        }
        val file = File(createFileName())
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val kept = if (save) file.path else ""
        // The first value goes through resolvePath; with save on, the second and third are both
        // the raw file path.
        completion(resolvePath(file.path), kept, kept)
    }

    // The editor's slots under the base class's names

    override fun cancelPending() = discardPending()

    /**
     * Routes to setSharpness, which rotates the selected cell.
     */
    override fun applyBrightness(value: Int) = setSharpness(value)

    override fun applyZoom(value: Int) = setZoom(value)

    override fun setInteractive(enable: Boolean) = setImageTouchEnabled(enable)

    override fun onHideAction() = deselectImage()

    override fun onAttachAction() = selectCurrentImage()

    /**
     * Goes through loadLayout, so an index change may first raise the discard-edits dialog.
     */
    override fun onIndexChanged(index: Int) = loadLayout(index)

    override fun isPrintable(): Boolean = areAllImagesSet()

    override fun showNotPrintable() = DialogHelper.showAlert(requireContext(), getString(R.string.collage_print_image_missing))

    /** The whole collage (cells and frame border) as the print image, once every cell has a photo. */
    override fun generatePrintImage(mode: Boolean, text: View?, draw: String?, binary: (String?, String?, String?) -> Unit) {
        // mode is passed on as save, and draw, or an empty string when null, as the id; text is
        // not used here.
        if (!areAllImagesSet()) {
            showNotPrintable()
            return
        }
        exportCollage(mode, viewFragment.findViewById<WeldevikCardView>(R.id.weldevikCardView).contentHolder, draw ?: "") { print, kept, plain ->
            binary(print, kept, plain)
        }
    }

    companion object {
        /**
         * Kept in the companion object, so the setting is shared by every instance in the process
         * and survives a new fragment.
         */
        @JvmField var showSpacers = true

        /** Whether the collage prints with the white border between cells. */
        val isFrameBorderOn: Boolean get() = showSpacers
    }
}
