package app.dialog

import android.content.Intent
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CustomWebViewClient(
    private val onPageFinishedCallback: () -> Unit,
    private val onReceivedErrorCallback: (error: WebResourceError) -> Unit,
    private val onSslErrorCallback: (error: SslError) -> Unit
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        onPageFinishedCallback.invoke()
        super.onPageFinished(view, url)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError
    ) {
        onReceivedErrorCallback.invoke(error)
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError
    ) {
        // Cancelling refuses the certificate, so the page does not load. The callback then tells
        // the owner why.
        handler?.cancel()
        onSslErrorCallback.invoke(error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val isChinese = AppPreferences.getInstance().isChineseVersion
        // Outside the Chinese version, each non-intent link is loaded into this same WebView and
        // consumed by returning true. In the Chinese version such links reach the final return
        // false, which lets the WebView load them itself.
        if (!isChinese && !request?.url.toString().contains("intent://")) {
            view?.loadUrl(request?.url.toString())
            return true
        }
        if (request?.url.toString().contains("intent://")) {
            try {
                // parseUri throws on a malformed intent URI, and the catch below handles it.
                val intent: Intent? = Intent.parseUri(request?.url.toString(), Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    view?.stopLoading()
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) view?.loadUrl(fallbackUrl)
                    return true
                }
            } catch (ex: Exception) {
                // A parse failure is logged and recorded in Crashlytics under code 2113, then
                // falls through to return false.
                val description = "intent url for map short link failed: ${ex.message}"
                val error = ex
                Log.e("WeldevikWide", "E: $error, err code: 2113, desc: $description")
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("nserror-code", 2113)
                crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
                crashlytics.setCustomKey("NSLocalizedDescription", description)
                crashlytics.recordException(error)
            }
        }
        return false
    }
}
