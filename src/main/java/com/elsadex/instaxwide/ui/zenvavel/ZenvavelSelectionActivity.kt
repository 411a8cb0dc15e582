/*
 * Selection screen with two clickable rows: the import row gets a SelectionGuidanceListener and
 * the use/delete row gets a SelectionMyCollectionListener. Back navigation is overridden to open
 * TopScreenActivity with flags that clear the stack above it.
 */
package com.elsadex.instaxwide.ui.zenvavel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.sticker.ZenvavelBaseActivity
import app.sticker.SelectionGuidanceListener
import app.sticker.SelectionMyCollectionListener
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

class ZenvavelSelectionActivity : ZenvavelBaseActivity() {

    companion object {
        const val defaultValue = 0
    }

    override fun backClick(view: View) {
        val intent = Intent(this, TopScreenActivity::class.java)
        // The extra is the text "null", not a null value, so readers of RedirectUrl get a non-null
        // string.
        intent.putExtra("RedirectUrl", "null")
        // Plain assignment replaces any flags already set; the two addFlags calls below then add
        // to it.
        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zenvavel_selection)

        // The window background is set in code after the layout is inflated.
        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))
        val title = getString(R.string.top_screen_zenvavel_print_btn)
        setActionBarTitle(title)

        findViewById<LinearLayout>(R.id.importButton).setOnClickListener(
            SelectionGuidanceListener(this)
        )
        findViewById<LinearLayout>(R.id.useDeleteButton).setOnClickListener(
            SelectionMyCollectionListener(this)
        )
    }

}
