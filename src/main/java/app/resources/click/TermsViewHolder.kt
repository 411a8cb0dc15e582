/*
 * Holds a list row whose root view must itself be a TextView.
 */
package app.resources.click

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TermsViewHolder(item: View): RecyclerView.ViewHolder(item) {
    val textView = item as TextView
}
