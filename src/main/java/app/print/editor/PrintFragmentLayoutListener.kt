/*
 * Waits for the first layout pass of the editor's card area, then builds the print fragment that
 * matches the activity's print type and adds it to the frame layout. The card area's height is
 * measured during layout, so the work runs here and that height is passed into every fragment.
 * Each branch reads its own intent extras, sets the action-bar title and picks a fragment tag.
 * Before the transaction, a first run sets the image-share preference and opens the splash screen.
 */
package app.print.editor

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import app.base.activity.PrintFragment
import app.card.print.GreetingPrintFragment
import app.collage.CollageFragment
import app.preview.SimplePrintFragment
import app.dialog.AppPreferences
import app.print.qrcode.PrintTemplate as PrintType
import app.db.migration.PrintHistoryRepository
import template.model.GreetingTemplateModel
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import com.elsadex.instaxwide.ui.splash.SplashActivity
import android.content.Intent

class PrintFragmentLayoutListener(private val activity: ImageEditorActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The listener removes itself first so the fragment is built only once; otherwise each
        // later layout pass would add another fragment.
        activity.findViewById<View>(R.id.cardArea)
            .viewTreeObserver.removeOnGlobalLayoutListener(this)

        // This is read after layout, so it holds the measured height rather than zero.
        val viewHeight = activity.findViewById<View>(R.id.cardArea).height
        val printType = activity.printType
        val intent = activity.intent

        val fragment: PrintFragment
        val frTag: String

        when (printType) {
            PrintType.SIMPLE_PRINT -> {
                fragment = SimplePrintFragment.newInstance(
                    intent.getStringExtra("filePath"),
                    intent.getBooleanExtra("isExtractedFromVideo", false),
                    false,
                    viewHeight
                )
                activity.setActionBarTitle(activity.getString(R.string.simple_print_title))
                // Images opened from the history get auto-crop turned on in the simple print
                // fragment.
                if (activity.intent.getBooleanExtra("isFromImageHistory", false)) {
                    (fragment as SimplePrintFragment).autoCropEnabled = true
                }
                frTag = "SIMPLE_PRINT"
            }

            PrintType.COLLAGE -> {
                // A missing extra defaults to layout ID 0 here, and to template ID 0 in the
                // greeting branch.
                val layoutId = intent.getIntExtra("collageLayoutID", 0)
                fragment = CollageFragment()
                val collageArgs = Bundle()
                collageArgs.putInt("layoutID", layoutId)
                collageArgs.putInt("paramCardAreaHeight", viewHeight)
                (fragment as CollageFragment).arguments = collageArgs
                activity.setActionBarTitle(activity.getString(R.string.top_screen_collage_print_btn))
                frTag = "COLLAGE"
            }

            PrintType.GREETING -> {
                // The template may be null, and it is stored in the bundle as is.
                val template = intent.getParcelableExtra<GreetingTemplateModel?>("templateType")
                val templateId = intent.getIntExtra("templateID", 0)
                fragment = GreetingPrintFragment()
                val greetingArgs = Bundle()
                greetingArgs.putParcelable("param_template_data", template)
                greetingArgs.putInt("param_template_id", templateId)
                greetingArgs.putInt("paramCardAreaHeight", viewHeight)
                (fragment as GreetingPrintFragment).arguments = greetingArgs
                activity.setActionBarTitle(activity.getString(R.string.top_screen_greeting_print_btn))
                // Unlike the other branches, greeting is added under the tag none.
                frTag = "none"
            }

            else -> {
                // Every other print type is treated as zenvavel. It reads the same extras as
                // simple print but passes true as the third argument.
                val zenvavelPath = intent.getStringExtra("filePath")
                val isVideo = intent.getBooleanExtra("isExtractedFromVideo", false)
                fragment = SimplePrintFragment.newInstance(zenvavelPath, isVideo, true, viewHeight)
                activity.setActionBarTitle(activity.getString(R.string.top_screen_zenvavel_print_btn))
                PrintHistoryRepository.getInstance().getCount()
                frTag = "ZENVAVEL"
            }
        }

        // The fragment is stored on the activity before the transaction, because add reads it back
        // from this property.
        activity.printFragment = fragment

        // On first run the splash activity starts while the fragment is still being added beneath
        // it.
        if (AppPreferences.getInstance().isFirstRun) {
            AppPreferences.getInstance().isImageShare = true
            activity.startActivity(Intent(activity, SplashActivity::class.java))
        }

        activity.supportFragmentManager.beginTransaction().apply {
            add(R.id.frameLayout, activity.printFragment, frTag)
            commit()
        }
    }
}
