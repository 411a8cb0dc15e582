/*
 * Logs an app_start analytics event that combines the start type and detail, the messaging token
 * and the installation id. reportAppStart first fetches the messaging token asynchronously and
 * splits it into 30-character chunks. Only when that completes does it fetch the installation id,
 * and it logs the event only if QrPrintAnalytics logging is enabled at that moment. The companion
 * lazily resolves one AnalyticsHolder through the nested initializer object.
 */
package app.dialog.token

import android.os.Bundle
import app.analytics.AnalyticsHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

class AppStartTracker {
    companion object {
        val analyticsLazy: Lazy<AnalyticsHolder> = lazy(AppStartAnalyticsInitializer)
    }

    fun reportAppStart(startType: EntryPoint, startDetail: String?) {
        // Runs once the token step finishes, receiving null if the fetch failed, and then waits
        // for the installation id before building the event.
        val completion: (Array<String>?) -> Unit = { fcmTokens ->
            FirebaseInstallations.getInstance(FirebaseApp.getInstance()).id.addOnCompleteListener(TokenCompleteListener { fbInstallId ->
                if (QrPrintAnalytics.getInstance().loggingEnabled) {
                    AnalyticsHolder.getInstance().logEvent("app_start", Bundle().apply {
                        putString("start_type", startType.label)
                        putString("start_type_detail", startDetail)
                        putString("fb_install_id", fbInstallId ?: "")
                        // Chunk numbering starts at 1, and a null token adds no token parameters.
                        fcmTokens?.forEachIndexed { index, token ->
                            putString("fcm_token_${index + 1}", token)
                        }
                    })
                }
            })
        }

        var token: String? = null
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                token = task.result as String?
            } else {
                token = null
                task.exception?.printStackTrace()
            }
            // A 65-character token is split into pieces of 30, 30 and 5 characters, which are
            // logged as fcm_token_1 to fcm_token_3.
            completion(token?.let { splitIntoChunks(it, 30) })
        }
    }

    /**
     * Null or empty input returns an empty array, and the last chunk holds whatever remainder is
     * left.
     */
    fun splitIntoChunks(string: String?, chunkSize: Int): Array<String> {
        val result = ArrayList<String>()
        val length = string?.length ?: 0
        var i = 0
        while (i < length) {
            val endIndex = i + chunkSize
            result.add(string!!.substring(i, if (length > endIndex) endIndex else length))
            i = endIndex
        }
        val chunks = result.toTypedArray()
        return chunks
    }

    object AppStartAnalyticsInitializer : Function0<AnalyticsHolder> {
        override fun invoke(): AnalyticsHolder = AppStartAnalyticsHolder.analytics
    }

    object AppStartAnalyticsHolder {
        val analytics = AnalyticsHolder()
    }
}
