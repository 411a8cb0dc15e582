/*
 * An ImageView subclass with no behavior added beyond its superclass.
 */
package jp.co.elsadex.zenvavel.still.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The (Context, AttributeSet) constructor lets layout XML inflate this view.
 */
class StillImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs)
{
}
