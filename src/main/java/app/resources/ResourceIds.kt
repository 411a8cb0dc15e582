package app.resources

import com.elsadex.weldevikLinkWide.R

/** Attribute sets read by the app's custom views, in the index order their readers use. */
object ResourceIds {
    /** 0 foreground, 1 background colour, 2-6 corner radii (all, BL, BR, TL, TR), 7 foreground colour,
     *  8 shadow colour, 9/10 shadow dx/dy, 11-15 shadow margins (all, bottom, left, right, top), 16 shadow radius. */
    @JvmField
    val roundedShadowView: IntArray = R.styleable.RoundedShadowView
}
