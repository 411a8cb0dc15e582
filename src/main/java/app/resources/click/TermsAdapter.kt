/*
 * Shows terms-and-conditions text as a list of TextView rows. Each item's type sets its style:
 * headings are bold at 15sp, subheadings are bold at 12sp, and every other type is normal 12sp
 * text with more space below. Items marked as HTML are parsed before display, and others are shown
 * as plain text. On Android O and later, rows are justified word by word.
 */
package app.resources.click

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.model.TermsAndConditionTextModel
import app.util.CrashReportHelper

class TermsAdapter(private val items: List<TermsAndConditionTextModel>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the view's layout params with WRAP_CONTENT in both directions and a bottom-only
     * margin. margin is passed to applyDimension as a DIP value and the result is truncated to
     * Int. Any params set by the inflated layout are discarded.
     */
    fun setBottomMargin(margin: Float, view: View) {
        val param = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val marginInDP = CrashReportHelper.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            margin
        ).toInt()
        param.setMargins(0, 0, 0, marginInDP)
        view.layoutParams = param
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_terms_textview, parent, false)
        return TermsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates TermsViewHolder.
        val itemHolder = holder as TermsViewHolder
        val type = items[position].type
        // Type matching ignores case, so "Heading" and "HEADING" both match. Any other type,
        // including an empty one, gets body styling.
        when {
            type.equals("heading", ignoreCase = true) -> {
                itemHolder.textView.setTypeface(null, Typeface.BOLD)
                itemHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // Headings and subheadings get a 10dp bottom margin, while body rows get 15dp.
                setBottomMargin(10f, itemHolder.textView)
            }

            type.equals("subheading", ignoreCase = true) -> {
                itemHolder.textView.setTypeface(null, Typeface.BOLD)
                itemHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setBottomMargin(10f, itemHolder.textView)
            }

            else -> {
                // Rows are recycled, so the body branch resets the typeface to clear bold carried
                // over from an earlier heading.
                itemHolder.textView.setTypeface(Typeface.DEFAULT)
                itemHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setBottomMargin(15f, itemHolder.textView)
            }
        }
        // Justification mode exists only from API 26. Older devices keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            itemHolder.textView.justificationMode = JUSTIFICATION_MODE_INTER_WORD
        }
        // Only items flagged hasHtml are parsed with the legacy HTML mode, so markup in other
        // items appears as literal text.
        if (items[position].hasHtml) {
            itemHolder.textView.text = Html.fromHtml(
                items[position].data,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            itemHolder.textView.text = items[position].data
        }
    }

}
