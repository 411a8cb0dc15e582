package com.elsadex.instaxwide.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.CrashReportHelper
import app.print.ui.CardDragListener
import app.print.ui.CenterCardLayoutTask
import app.print.ui.ShowCardTask
import app.print.ui.TouchInterceptLayout
import app.textedit.views.GuidelineView
import com.elsadex.weldevikLinkWide.R

/**
 * Card container built from weldevik_wide_card_layout. It stacks the image, text, magnifier,
 * guideline, QR and top layers inside contentHolder.
 */
class WeldevikCardView(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {
    lateinit var imageHolder: TouchInterceptLayout
    lateinit var textViewHolder: RelativeLayout

    // QR code view holder
    lateinit var qrCodeViewHolder: RelativeLayout

    // image magnifier holder, used for the magnifier functionality
    lateinit var imageMagnifierHolder: RelativeLayout

    // text guideline view
    lateinit var textEditGuidelineView: GuidelineView
    lateinit var topLayer: RelativeLayout
    var loadingIndicator: ImageView? = null
    lateinit var wideCardLayout: View
    @JvmField var touchStart = PointF()
    var clipTop = 0f
    var clipBottom = 0f
    lateinit var positionAdjustCallback: () -> Unit

    /**
     * The default top margin of the weldevik card in pixels
     */
    @JvmField val marginTopPx: Int = CrashReportHelper.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f).toInt()


    val touchListener: OnTouchListener = CardDragListener(this)
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns if the card is in zoomed mode
     */
    @JvmField var cardZoomed = false
    /**
     * 0 means no container height yet. updateCardMargins then keeps the 6dp top margin.
     */
    private var cardHeight = DEFAULT_VALUE
    var clipping = false
    var originalPosition = PointF()

    /**
     * Returns card visible rectangle space
     * @return card visible rectangle
     */
    @JvmField var globalVisibleRect = Rect()

    /**
     * Returns the width of the vignetting area in pixels horizontal direction
     * @return vignetting area in pixels horizontal
     */
    fun getHorizontalVignettingInPixels(): Int {
        // Measured size is 0 before the first measure pass. Throws if the layout lacks this view.
        return findCachedView<View>(R.id.viginatingAreaLeft)!!.measuredWidth
    }

    /**
     * Returns the height of the vignetting area in pixels vertical direction
     * @return vignetting area in pixels vertical
     */
    fun getVerticalVignettingInPixels(): Int {
        return findCachedView<View>(R.id.viginatingAreaTop)!!.measuredHeight
    }


    /**
     * Return the margin of the child QR code layout to the vignetting area
     * @return the margin of the QR code layout
     */
    private val qrCodeLayoutMargin: Int
        get() = (imageHolder.width * 0.013f).toInt()

    /**
     * Add the page content view to the image holder card view
     * @param content  the view can be [android.widget.ImageView]
     */
    fun addContentView(content: View) {
        imageHolder.addView(content)
        // Queued on the UI thread, so it runs after addView returns rather than inside it.
        content.post(CenterCardLayoutTask(content))
    }

    /**
     * Centers the card vertically in the available height, or aligns it to the top if it does not fit,
     * and updates the clipping bounds
     */
    fun updateCardMargins() {
        val lp: RelativeLayout.LayoutParams = wideCardLayout.layoutParams as RelativeLayout.LayoutParams
        // The 6dp default stays when the height is unknown or the card is taller than the
        // container. For cardHeight 1000 and a measured card of 800, the margin becomes
        // (1000-800)/2 = 100.
        var topMargin: Int = CrashReportHelper.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f).toInt()
        if (cardHeight > 0 ) {
            if (wideCardLayout.measuredHeight > cardHeight) {
                lp.setMargins(0, topMargin, 0, 0)
            } else {
                topMargin = (cardHeight - wideCardLayout.measuredHeight) / 2
                lp.setMargins(0, topMargin, 0, 0)
            }
        }

        // The clip insets are 2% of the background height from each edge. With topMargin 100 and a
        // background of 800, clipTop is 116, clipBottom is 84, and onDraw clips to 116..884.
        clipTop = topMargin + wideCardLayout.findViewById<ImageView>(R.id.cardBackgroundImage).measuredHeight * 0.02f
        clipBottom = topMargin - wideCardLayout.findViewById<ImageView>(R.id.cardBackgroundImage).measuredHeight * 0.02f

        // The params are changed in place above. Applying them is handed to ShowCardTask and runs
        // later.
        wideCardLayout.post(ShowCardTask(this, lp))
    }

    /**
     * Set the card height available in the parent view/container
     * Card will be positioned in the vertical center if the height is greater than zero, or align to the top if card is not fully visible
     * @param height  measured height of the container
     */
    fun setCardHeight(height: Int, animate: Boolean) {
        // Without animate, only the value is stored. Margins follow on the next onSizeChanged or
        // updateCardMargins call.
        cardHeight = height
        if (animate) updateCardMargins()
    }

    /**
     * Show or hide the loading indicator, depending on the loading state
     * start or stop the background drawable animation depending on the loading state
     * @param loading true if the indicator should be shown, false otherwise
     */
    fun setLoadingIndicatorVisible(loading: Boolean) {
        if (loading) {
            // The background must be an AnimationDrawable. It is set from loading_indicator in
            // init, and any other drawable makes this cast throw.
            loadingIndicator?.background?.let {
                (it as AnimationDrawable).start()
            }
            loadingIndicator?.visibility = VISIBLE
        } else {
            loadingIndicator?.background?.let {
                (it as AnimationDrawable).stop()
            }
            // INVISIBLE keeps the indicator's layout space, unlike the GONE it starts with.
            loadingIndicator?.visibility = INVISIBLE
        }
    }

    /**
     * Returns the height of the wide weldevik card layout
     * @return
     */
    fun getCardHeight(): Int {
        // This is the laid-out card height, not the container height stored in cardHeight. It
        // ignores the 2x zoom scale.
        return wideCardLayout.height
    }

    /**
     * Returns the top position of the card layout plus its top margin
     */
    fun getCardTopPosition(): Int {
        val lp: RelativeLayout.LayoutParams = wideCardLayout.layoutParams as RelativeLayout.LayoutParams
        return wideCardLayout.top + lp.topMargin
    }

    val cardView: View @JvmName("cardViewProperty") get() = getCardView()
    val contentHolder: RelativeLayout @JvmName("contentHolderProperty") get() = getContentHolder()
    val fGIconsLayout: RelativeLayout @JvmName("fGIconsLayoutProperty") get() = getFGIconsLayout()
    val fgIconsLayout: RelativeLayout @JvmName("fgIconsLayoutProperty") get() = getFGIconsLayout()
    val imageMagnifierLayout: RelativeLayout @JvmName("imageMagnifierLayoutProperty") get() = getImageMagnifierLayout()
    val textContainerLayout: RelativeLayout @JvmName("textContainerLayoutProperty") get() = getTextContainerLayout()
    val textGuidelineView: GuidelineView @JvmName("textGuidelineViewProperty") get() = getTextGuidelineView()

    /**
     * @return wideCardLayout
     */
    fun getCardView(): View {
        return wideCardLayout
    }

    /**
     * Returns the content holder of the wide card layout
     * @return imageHolder
     */
    fun getContentHolder(): RelativeLayout {
        return imageHolder
    }

    /**
     * Returns the layout, where text and icons added to
     * @return textViewHolder
     */
    fun getFGIconsLayout(): RelativeLayout {
        return textViewHolder
    }

    /**
     * Return the QR code holder layout, which is used for placing the qr code on top of the image
     * @return qrCodeViewHolder
     */
    fun getQRCodeViewHolder(): RelativeLayout {
        return qrCodeViewHolder
    }

    /**
     * Returns the bottom y position of the image area on the screen
     */
    fun getImageAreaBottomYPosition(): Int {
        val imageHolderLocation = intArrayOf(0, 0)
        imageHolder.getLocationOnScreen(imageHolderLocation)
        // Screen y of the holder's top plus its unscaled height.
        return imageHolderLocation[1] + imageHolder.height
    }

    /**
     * returns the content holder of the wide card layout that is used by the magnifier
     *
     * @return imageMagnifierHolder
     */
    fun getImageMagnifierLayout(): RelativeLayout {
        return imageMagnifierHolder
    }

    /**
     * Returns the layout, where text is added to, used by the magnifier
     * @return textViewHolder
     */
    fun getTextContainerLayout(): RelativeLayout {
        return textViewHolder
    }

    /**
     * Returns the text guideline view
     * @return textGuidelineView
     */
    fun getTextGuidelineView(): GuidelineView {
        return textEditGuidelineView
    }

    /**
     * If clipping is true, will clip the parent card from top and from bottom
     * @param canvas
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The clip is only applied while zoomed.
        if (clipping && canvas != null) {
            // The clip stays on the canvas for the children drawn after onDraw, so it trims the
            // zoomed card's top and bottom.
            canvas.clipRect(
                0, clipTop.toInt(),
                this.wideCardLayout.findViewById<ImageView>(R.id.cardBackgroundImage).measuredWidth,
                this.wideCardLayout.findViewById<ImageView>(R.id.cardBackgroundImage).measuredHeight + clipBottom.toInt()
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The container size affects the centering margin and the clip bounds.
        updateCardMargins()
    }

    /**
     * Scales the card to 2 times the original size when zoomed
     * If the card is in normal mode, restore the original position and scale
     * @param cardZoomed
     */
    fun setCardZoomedState(cardZoomed: Boolean) {
        this.cardZoomed = cardZoomed
        if (cardZoomed) {
            // Rectangle and position are captured before scaling, so leaving zoom can restore the
            // card.
            wideCardLayout.getGlobalVisibleRect(globalVisibleRect)
            originalPosition.x = wideCardLayout.x
            originalPosition.y = wideCardLayout.y

            // Scales around the view's pivot. The x/y values are restored on unzoom, not
            // recomputed.
            wideCardLayout.scaleX = 2f
            wideCardLayout.scaleY = 2f
            imageHolder.interceptEnabled = true

        } else {
            wideCardLayout.x = originalPosition.x
            wideCardLayout.y = originalPosition.y

            wideCardLayout.scaleX = 1f
            wideCardLayout.scaleY = 1f
            imageHolder.interceptEnabled = false
        }
        clipping = cardZoomed
        // Needed so onDraw applies or drops the clip.
        invalidate() // to perform on draw, switch between zoomed and normal mode
    }

    /**
     * Finds a child view by its id and caches it for later lookups
     * @param id the R.id.int value
     * @return the view if found by its ID, otherwise null
     */
    private fun <T : View> findCachedView(id: Int): T? {
        // Only hits are cached. A missing id is looked up again on every call and returns null.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<T>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    companion object {
        /**
         * Marks cardHeight as not yet provided.
         */
        const val DEFAULT_VALUE = 0


        /**
         * positions the qr code layout in the center of the non vignette area
         * @param qrCodeLayout  the qr code layout view
         */
        @JvmStatic
        fun positionQrCodeView(weldevikCardView: WeldevikCardView, qrCodeLayout: View) {
            val params = RelativeLayout.LayoutParams(-1, -1)
            params.addRule(13, -1)
            val margin = weldevikCardView.qrCodeLayoutMargin
            // Left/right and top/bottom margins are the vignette size plus qrCodeLayoutMargin. A
            // 40px vignette with a 1000px holder gives 53px. Laid-out width is used here, not
            // measured width.
            val leftRightMargin = margin + weldevikCardView.findCachedView<View>(R.id.viginatingAreaLeft)!!.width
            val topMargin = margin + weldevikCardView.findCachedView<View>(R.id.viginatingAreaTop)!!.height
            params.setMargins(leftRightMargin, topMargin, leftRightMargin, topMargin)
            qrCodeLayout.layoutParams = params
        }
    }

    init {
        this.imageHolder = TouchInterceptLayout(context)
        this.textViewHolder = RelativeLayout(context)
        this.imageMagnifierHolder = RelativeLayout(context)
        this.textEditGuidelineView = GuidelineView(context)
        this.topLayer = RelativeLayout(context)
        this.loadingIndicator = ImageView(context)
        this.qrCodeViewHolder = RelativeLayout(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated layout to this view.
        val inflatedRootView = inflater.inflate(R.layout.weldevik_wide_card_layout, this)
        wideCardLayout = inflatedRootView.findViewById<ConstraintLayout>(R.id.wideCardContainer)
        var lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, CrashReportHelper.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f).toInt(), 0, 0)
        lp.addRule(CENTER_HORIZONTAL, TRUE)
        wideCardLayout.layoutParams = lp
        // One params object is shared by the five layers below, so changing it on one changes all
        // of them.
        lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.addRule(CENTER_HORIZONTAL, TRUE)
        imageHolder.layoutParams = lp
        textViewHolder.layoutParams = lp
        imageMagnifierHolder.layoutParams = lp
        textEditGuidelineView.layoutParams = lp
        topLayer.layoutParams = lp
        lp = LayoutParams(
            CrashReportHelper.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f)
                .toInt(), CrashReportHelper.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f).toInt()
        )
        lp.addRule(CENTER_IN_PARENT, TRUE)
        loadingIndicator?.layoutParams = lp

        // add child views to the content view
        val contentHolder = wideCardLayout.findViewById<RelativeLayout>(R.id.contentHolder)
        // Add order sets the drawing order, with topLayer and the loading indicator drawn last, on
        // top.
        contentHolder.addView(imageHolder)
        contentHolder.addView(textViewHolder)
        contentHolder.addView(imageMagnifierHolder)
        contentHolder.addView(textEditGuidelineView)
        contentHolder.addView(qrCodeViewHolder)
        contentHolder.addView(topLayer)
        topLayer.addView(loadingIndicator)

        // hide the loading indicator
        loadingIndicator?.visibility = GONE
        loadingIndicator?.setBackgroundResource(R.drawable.loading_indicator)
        // INVISIBLE rather than GONE, so the card is still measured for updateCardMargins.
        wideCardLayout.visibility = INVISIBLE

        // by default onDraw is not called on the relative layout, but it is needed for clipping the card
        setWillNotDraw(false)
        imageHolder.isClickable = true
        // findViewById also matches this view itself. The cast fails if the id resolves to null or
        // to another type.
        imageHolder.cardView = findCachedView<View>(R.id.weldevikCardView) as WeldevikCardView
        imageHolder.setOnTouchListener(touchListener)
    }


}
