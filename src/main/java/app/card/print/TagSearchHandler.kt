/*
 * Applies a chosen filter tag to the template list. Empty tag text puts the full templates list
 * back into displayedTemplates and redraws. Any other text is handed to the adapter's
 * TemplateFilter.
 */
package app.card.print

import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity
import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity.FilterTag

class TagSearchHandler(
    private val activity: GreetingLayoutSelectActivity
) : (FilterTag) -> Unit {

    override fun invoke(tagInfo: FilterTag) {
        val tag = tagInfo.tagText

        if (tag.isEmpty()) {
            val adapter = activity.templateAdapter
            adapter.displayedTemplates = adapter.templates
            adapter.notifyDataSetChanged()
        } else {
            activity.templateAdapter.TemplateFilter().filter(tag)
        }
    }
}
