/*
 * Keeps one lazily created shared holder for a FirebaseAnalytics reference; instance and
 * getInstance return the same object, and every logging call does nothing while analytics is still
 * null.
 */
package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsHolder {
    var analytics: FirebaseAnalytics? = null

    companion object {
        private val holder = lazy { AnalyticsInstances.analyticsInstance}

        @get:JvmName("instance") val instance: AnalyticsHolder by holder

        @JvmStatic fun getInstance() = instance
    }


    private object AnalyticsInstances {
        val analyticsInstance = AnalyticsHolder()
    }

    fun logEvent(event: String, bundle: Bundle? = null) {
        analytics?.logEvent(event, bundle)
    }

    /** Logs the screen's event [name]; an empty name logs nothing. */
    fun logScreenEvent(name: String) {
        if (name.isNotEmpty()) logEvent(name)
    }
}
