/*
 * Replaces the contents of ImageHistoryActivity's print-history list with a new batch and tells
 * the list adapter to redraw. The list is cleared and refilled in place rather than swapped for a
 * new object, so every holder of that list reference sees the new entries.
 */
package app.history.print;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity;

import java.util.ArrayList;

import app.print.history.PrintHistory;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryRefreshRunnable implements Runnable {
    public final ImageHistoryActivity activity;
    public final ArrayList newPrintHistoryArray;

    public HistoryRefreshRunnable(ImageHistoryActivity activity, ArrayList newPrintHistoryArray) {
        this.activity = activity;
        this.newPrintHistoryArray = newPrintHistoryArray;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImageHistoryActivity activity = this.activity;
        ArrayList newPrintHistoryArray = this.newPrintHistoryArray;
        // If getPrintHistory returns null, both the clear and the addAll are skipped, but the
        // adapter is still notified.
        ArrayList<PrintHistory> printHistoryList = activity.getPrintHistory();
        if (printHistoryList != null) {
            printHistoryList.clear();
        }
        ArrayList printHistoryList1 = activity.getPrintHistory();
        if (printHistoryList1 != null) {
            printHistoryList1.addAll(newPrintHistoryArray);
        }
        RecyclerView.Adapter imageHistoryAdapter = activity.imageHistoryAdapter;
        if (imageHistoryAdapter == null) {
            // Kotlin lateinit check: this throws when the adapter was never assigned.
            Intrinsics.throwUninitializedPropertyAccessException("imageHistoryAdapter");
            throw null;
        }
        // RecyclerView adapter notifications must happen on the main thread, so this runnable has
        // to run there.
        imageHistoryAdapter.notifyDataSetChanged();
    }
}
