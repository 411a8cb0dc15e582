/*
 * Deletes the icons selected in the collection adapter, then reloads the list from the repository.
 * It logs the remaining count when logging is on, shows or hides the empty layout, refreshes the
 * adapter and finishes the activity with a result.
 */
package app.sticker

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import app.db.migration.PrintHistoryRepository
import app.dialog.token.QrPrintAnalytics
import app.analytics.AnalyticsHolder
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity

class IconsReloadAction(private val activity: MyCollectionActivity) : () -> Unit {

    override fun invoke() {
        val tempList = activity.iconsAdapter.getSelectedIds()

        tempList.forEach {
            // Selected ids are used as positions into the old iconsList, so every delete must
            // happen before the list is reloaded below.
            PrintHistoryRepository.getInstance().weldevikDataBase.iconDao.delete(activity.iconsList!![it.toInt()])
        }

        activity.iconsList = PrintHistoryRepository.getInstance().getIcons()
        val analytics = QrPrintAnalytics.getInstance()
        val size = activity.iconsList!!.size
        if (analytics.loggingEnabled) {
            val bundle = Bundle()
            // The count logged is the size after deletion, so deleting every icon logs 0.
            bundle.putInt("sketch_count", size)
            AnalyticsHolder.getInstance().logEvent("sketch_print_collection_delete", bundle)
        }
        if (activity.iconsList!!.isEmpty()) {
            activity.show(activity.findViewById<ConstraintLayout>(R.id.fgIconEmptyLayout))
        } else {
            activity.hide(activity.findViewById<ConstraintLayout>(R.id.fgIconEmptyLayout))
        }
        activity.iconsAdapter.icons = activity.iconsList!!
        activity.iconsAdapter.notifyDataSetChanged()
        activity.finishWithResult()
    }
}
