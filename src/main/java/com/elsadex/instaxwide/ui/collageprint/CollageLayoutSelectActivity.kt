/*
 * Shows collage layouts in a three-column grid. The layouts are read from a JSON array in the app
 * assets, and each element is wrapped in a CollagePrintModel in file order. Taps on items are
 * handled by a CollageLayoutClickHandler bound to this activity.
 */
package com.elsadex.instaxwide.ui.collageprint

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.activity.BaseActivity
import app.collage.CollageLayoutClickHandler
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.model.CollagePrintModel
import org.json.JSONArray
import app.adapter.ItemAdapter

class CollageLayoutSelectActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_layout_select)

        val title = getString(R.string.collage_layout_select_title)
        setActionBarTitle(title)

        val collageListLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerViewCollagePrint).layoutManager = collageListLayoutManager

        // The whole asset is read into one string, and use closes the reader even on failure; a
        // missing file throws from open.
        val jsonObj = this.assets.open("collageprint/frames.json")
            .bufferedReader()
            .use { it.readText() }

        // The text must be a top-level JSON array; anything else throws JSONException and onCreate
        // fails.
        val collagePrintArray = JSONArray(jsonObj)
        val collagePrintList = ArrayList<Any>()

        for (i in 0 until collagePrintArray.length()) {
            // getJSONObject throws if an element is not an object, so one bad entry stops the
            // whole list.
            val currentElement = collagePrintArray.getJSONObject(i)
            val collageModel =  CollagePrintModel(
                currentElement
            )
            collagePrintList.add(collageModel)
        }

        val collageClickHandler = CollageLayoutClickHandler(this)
        val collageAdapter = ItemAdapter(collagePrintList, R.layout.item_collage_layout_select_activity, collageClickHandler)
        findViewById<RecyclerView>(R.id.recyclerViewCollagePrint).adapter = collageAdapter
    }
}
