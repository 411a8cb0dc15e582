/*
 * Starts a data backup when clicked. It reads and lowercases the email from the backup dialog,
 * then checks for a usable network. If one exists, it shows a non-cancelable progress dialog, sets
 * the per-step progress share on the controller and requests a backup token on an IO thread. The
 * success and error handlers share one BackupTokenCallback that holds the email. Without a
 * network, failure code 1030 is reported through the controller instead.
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
import app.api.BackupTokenSuccessHandler
import app.api.FileErrorNotifier
import app.net.api.v0.RestoreApi
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import java.util.Locale

class BackupClickListener(private val presenter: BackupRestoreController) : View.OnClickListener {
    override fun onClick(view: View?) {
        val emailEditText =
            presenter.backupDialog?.findViewById<EditText?>(R.id.backupEditTextEmail)?.text.toString().lowercase(Locale.getDefault())
        val connectivityManager =
            presenter.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasNetwork: Boolean
        // From API 29 the active network's capabilities decide; a null result means there is no
        // active network.
        if (Build.VERSION.SDK_INT >= 29) {
            val caps = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // cellular, wifi or ethernet
            hasNetwork = caps != null && (
                caps.hasTransport(0) ||
                    caps.hasTransport(1) ||
                    caps.hasTransport(3)
                )
        } else {
            // Older releases fall back to the connection state of NetworkInfo.
            hasNetwork = (connectivityManager.activeNetworkInfo?.isConnected == true)
        }

        if (hasNetwork) {
            ApiClient.instance.transferInProgress = true
            val context = presenter.context
            val message = context.getString(R.string.backup_in_progress)
            presenter.progressDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                setContentView(R.layout.dialog_data_transfer_progress)
                val requestBuilder = Glide.with(context).asGif().load(2131231261)
                val view = findViewById<View>(R.id.progresImage)
                requestBuilder.into(view as ImageView)
                findViewById<TextView>(R.id.txtDataBackupTitle).text = message
            }
            presenter.progressBar = presenter.progressDialog?.findViewById(R.id.progressBarBackup)
            presenter.progressDialog?.show()
            // Blocks dismissal by back press or outside touch for the whole transfer.
            presenter.progressDialog?.setCancelable(false)
            // keep the screen on while the backup runs
            presenter.progressDialog?.window!!.addFlags(128)
            // Integer division: with 3 steps each step is worth 33 percent, and zero steps would
            // throw ArithmeticException.
            presenter.progressPercent = 100 / presenter.countProgressSteps(presenter.backupDataList)
            val callback = BackupTokenCallback(presenter, emailEditText)
            // Only subscribeOn sets where the request runs (IO); observeOn makes both handlers run
            // on the main thread.
            ApiClient.instance.retrofit.create(RestoreApi::class.java)
                .getBackUpToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    BackupTokenSuccessHandler(ApiClient.instance, callback),
                    FileErrorNotifier(callback, ApiClient.instance),
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer(),
                )
        } else {
            presenter.showBackupFailed(1030)
        }
    }
}
