/*
 * Starts a data restore when clicked. It reads the lowercased email and the unchanged second field
 * from the restore dialog, then checks for a usable network. If one exists, it resets the
 * controller to the first item of the image history path and shows a non-cancelable progress
 * dialog. It then sends both values in a restore token request on an IO thread, and the results go
 * to one RestoreTokenCallback. Without a network, failure code 1030 is reported instead.
 */
package app.settings.dialogs

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.api.ApiClient
import app.api.ErrorNotifier
import app.api.RestoreTokenSuccessHandler
import app.net.api.v0.RestoreApi
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.requestmodel.GenerateRestoreTokenRequestModel
import java.util.Locale

class RestoreClickListener(private val presenter: BackupRestoreController) : View.OnClickListener {
    override fun onClick(view: View?) {
        // restoreDialog must be non-null here; otherwise the !! throws NullPointerException.
        val emailEditText =
            presenter.restoreDialog!!.findViewById<EditText>(R.id.restoreEditTextEmail).text.toString().lowercase(Locale.getDefault())
        // Unlike the email, this value keeps its case.
        val passEditText =
            presenter.restoreDialog!!.findViewById<EditText>(R.id.restoreEditTextConfirmEmail).text.toString()
        val cm = presenter.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasNetwork: Boolean
        if (Build.VERSION.SDK_INT >= 29) {
            // On API 29 and later, a null capabilities result means there is no active network at
            // all.
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // cellular, wifi or ethernet
            hasNetwork = caps != null && (
                caps.hasTransport(0) ||
                    caps.hasTransport(1) ||
                    caps.hasTransport(3)
                )
        } else {
            hasNetwork = cm.activeNetworkInfo?.isConnected == true
        }

        if (hasNetwork) {
            ApiClient.instance.transferInProgress = true
            // Both are reset on every click, so a repeated restore starts again from index 0
            // rather than from where an earlier run stopped.
            presenter.restoreIndex = 0
            presenter.pathType = BackupRestoreController.PathType.IMAGE_HISTORY_PATH
            val context = presenter.context
            val message = context.getString(R.string.restore_in_progress)
            presenter.progressDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                setContentView(R.layout.dialog_data_transfer_progress)
                val requestBuilder = Glide.with(context).asGif().load(2131231267)
                val view = findViewById<View>(R.id.progresImage)
                requestBuilder.into(view as ImageView)
                findViewById<TextView>(R.id.txtDataBackupTitle).text = message
            }
            presenter.progressBar = presenter.progressDialog?.findViewById(R.id.progressBarBackup)
            presenter.progressDialog?.show()
            // Back press and outside touches cannot close the dialog during the transfer.
            presenter.progressDialog?.setCancelable(false)
            // keep the screen on while the restore runs
            presenter.progressDialog?.window!!.addFlags(128)
            val callback = RestoreTokenCallback(presenter)
            // The request runs on an IO thread, and both handlers are called on the main thread.
            ApiClient.instance.retrofit.create(RestoreApi::class.java)
                .generateRestoreToken(GenerateRestoreTokenRequestModel(emailEditText, passEditText))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    RestoreTokenSuccessHandler(callback),
                    ErrorNotifier(callback, ApiClient.instance),
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer(),
                )
        } else {
            presenter.showRestoreFailed(1030)
        }
    }
}
