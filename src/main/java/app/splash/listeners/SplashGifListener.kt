package app.splash.listeners

import android.os.Handler
import app.util.CrashReportHelper
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elsadex.instaxwide.ui.splash.SplashActivity

/**
 * Reacts to the splash GIF load through Glide. On success it limits playback to one loop and hands
 * the drawable to SplashWaitRunnable on a new thread. On failure it reports the error and posts
 * SplashUiPostRunnable after 500 ms, so both outcomes continue the splash flow.
 */
class SplashGifListener(private val activity: SplashActivity) : RequestListener<GifDrawable> {
    override fun onResourceReady(
        resource: GifDrawable?,
        model: Any?,
        target: Target<GifDrawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val resourceSplash = resource as GifDrawable?
        if (resourceSplash != null) {
            // One loop lets the waiting thread detect when the animation finishes.
            resourceSplash.apply { setLoopCount(1) }
            // A separate thread keeps the wait off the UI thread.
            Thread(SplashWaitRunnable(resourceSplash, activity)).start()
        }

        // Returning false lets Glide still place the drawable on its target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<GifDrawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // The message reads "E: <exception>, err code: 2127, desc: " and is logged with a
        // crash-reporter instance.
        CrashReportHelper.createException("Could not load splash gif", "description", "e")
            .run exception@{
                val messageSb: StringBuilder = StringBuilder()
                    .append("E: ")
                    .append(this)
                    .append(", err code: ")
                    .append(2127)
                    .append(", desc: ")
                CrashReportHelper
                    .logAndGetCrashlytics(messageSb, "Could not load splash gif", "WeldevikWide", "nserror-code", 2127)
                    .run {
                        // Keys added before recordException are attached to that recorded report.
                        setCustomKey("nserror-domain", "com.example.photoprinter")
                        setCustomKey("NSLocalizedDescription", "Could not load splash gif")
                        recordException(this@exception)
                    }
            }

        // Continues the splash flow without the GIF after half a second.
        Handler().postDelayed(SplashUiPostRunnable(activity), 500)

        return false
    }
}
