/*
 * Shows greeting templates from GreetingResources.loadTemplates in a two-column grid above a
 * horizontal row of filter tags, and opens ImageEditorActivity when a template is tapped. onCreate
 * looks up both RecyclerViews through findViewCached, then attaches their adapters, layout
 * managers and SpacingItemDecoration, and marks the first tag as selected. The template adapter
 * reports taps back through onTemplateClick. SpacingItemDecoration pads either the tag row or the
 * grid, depending on its constructor flag.
 */
package com.elsadex.instaxwide.ui.greetingprint

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.token.ScreenName
import app.textedit.ItemAdapter
import app.base.activity.BaseActivity
import app.card.print.GreetingResources
import app.card.print.TagItemBinder
import app.card.print.TagSearchHandler
import app.greeting.adapter.GreetingTemplateAdapter
import template.model.GreetingTemplateModel
import app.util.CrashReportHelper
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

/**
 * GreetingLayoutSelectActivity provides an interface for selecting greeting card templates.
 */
class GreetingLayoutSelectActivity : BaseActivity(), GreetingTemplateAdapter.OnTemplateClickListener {

    /**
     * Index of the filter tag selected when the screen opens; 0 is the first tag, whose tag text
     * is empty.
     */
    companion object {
        const val defaultPosition = 0
    }

    lateinit var templateAdapter: GreetingTemplateAdapter

    /**
     * Keyed by view id; findViewCached stores only non-null results, so an id missing from the
     * layout is looked up again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Sends print type 2, the tapped model and its adapter position. startActivity only queues the
     * launch, so defaultPrintType is assigned before the new activity can run.
     */
    override fun onTemplateClick(item: GreetingTemplateModel, position: Int) {
        val intent = Intent(this, ImageEditorActivity::class.java)
        intent.putExtra("printType", 2)
        intent.putExtra("templateType", item)
        intent.putExtra("templateID", position)
        startActivity(intent)
        ImageEditorActivity.defaultPrintType = ScreenName.GREETING_PRINT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_layout_select)

        val rootView = window.decorView
        rootView.setBackgroundColor(getColor(R.color.backgroundColor))

        val title = getString(R.string.top_screen_greeting_print_btn)
        setActionBarTitle(title)

        val templatesRecyclerView = findViewCached(R.id.templatesRecyclerView) as RecyclerView
        // The activity serves as both context and click listener, so template taps land in
        // onTemplateClick.
        templateAdapter = GreetingTemplateAdapter(this, GreetingResources.loadTemplates(this), this)
        // false selects grid-mode spacing, which relies on the two spans set just below.
        templatesRecyclerView.addItemDecoration(SpacingItemDecoration(false))
        templatesRecyclerView.adapter = templateAdapter
        templatesRecyclerView.layoutManager = GridLayoutManager(templatesRecyclerView.context, 2)
        templatesRecyclerView.isNestedScrollingEnabled = true

        val tagsRecyclerView = findViewCached(R.id.filterTagRecyclerView) as RecyclerView
        tagsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Filter Tags list
        val tagTextResources = arrayListOf(
            FilterTag(R.string.greeting_filter_tag_1, ""),
            FilterTag(R.string.greeting_filter_tag_2, "elegant"),
            FilterTag(R.string.greeting_filter_tag_3, "sweet"),
            FilterTag(R.string.greeting_filter_tag_4, "stylish")
        )

        val tagRecyclerView = findViewCached(R.id.filterTagRecyclerView) as RecyclerView
        val searchHandler = TagSearchHandler(this)

        // The adapter and TagItemBinder share one tagTextResources list instance.
        val filterTagAdapter = ItemAdapter(
            items = tagTextResources,
            layoutId = R.layout.item_greeting_template_filter_tag,
            callback = TagItemBinder(this, searchHandler, tagTextResources)
        )
        filterTagAdapter.selectedPosition = defaultPosition
        filterTagAdapter.notifyDataSetChanged()
        tagRecyclerView.adapter = filterTagAdapter

        val tagsRecyclerViewSpacing = findViewCached(R.id.filterTagRecyclerView) as RecyclerView
        tagsRecyclerViewSpacing.addItemDecoration(SpacingItemDecoration())
    }

    /**
     * Returns the cached view, or else findViewById's result, which is cached only when non-null;
     * returns null when the id is absent.
     */
    override fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    class FilterTag(val displayTextResId: Int, val tagText: String)

    /**
     * tagList true pads a horizontal tag row; false pads the two-column template grid.
     */
    inner class SpacingItemDecoration(private var tagList: Boolean = true) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Full spacing unit from applyDimension(1, 12f), truncated to an int; grid mode uses
            // half of it on ordinary edges and double on outer ones.
            val spacing = CrashReportHelper.applyDimension(1, 12f).toInt()

            if (tagList) {
                outRect.right = CrashReportHelper.applyDimension(1, 8f).toInt()

                // The first tag gets full spacing on its left. The last tag gets full spacing on
                // its right in place of the smaller gap. With a single tag, only the first branch
                // runs.
                if (parent.adapter != null && parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = spacing
                } else if (parent.adapter != null && parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                    outRect.right = spacing
                }
            } else {
                // Grid spacing
                val defaultSpacing = spacing / 2
                outRect.right = defaultSpacing
                outRect.left = defaultSpacing
                outRect.top = defaultSpacing
                outRect.bottom = defaultSpacing

                // Without an adapter, every side keeps half spacing.
                if (parent.adapter != null) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        // First item: extra spacing on top and left
                        outRect.top = spacing
                        outRect.left = spacing * 2
                    } else if (parent.getChildAdapterPosition(view) == 1) {
                        // Second item: extra spacing on top and right
                        outRect.top = spacing
                        outRect.right = spacing * 2
                    } else {
                        // From position 2 on, items alternate columns: even positions are in the
                        // left column, odd in the right. NO_POSITION (-1) gives -1 % 2 == -1, so
                        // it takes the odd branch. With spacing 30: outer edges are 60, the column
                        // gap is 15 + 15 = 30, and the first row's top is 30.
                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            // Even position: wider left spacing
                            outRect.left = spacing * 2
                        } else {
                            // Odd position: wider right spacing
                            outRect.right = spacing * 2
                        }
                    }
                }
            }
        }
    }
}
