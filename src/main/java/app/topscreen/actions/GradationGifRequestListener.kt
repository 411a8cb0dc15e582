/*
 * Glide listener for the top screen gradation image. A failed load is logged to Logcat and
 * Crashlytics under error code 2127, and a loaded GIF is started. Both methods return false, so
 * Glide still applies its default handling to the target.
 */
package app.topscreen.actions

import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Gradation image or gif animation listener that starts the gif animation if it happens to be a gif
 * file. Reports an error if loading fails.
 */
internal class GradationGifRequestListener(private val activity: TopScreenActivity) :
    RequestListener<Any> {
  override fun onLoadFailed(
      e: GlideException?,
      model: Any?,
      target: Target<Any>?,
      isFirstResource: Boolean,
  ): Boolean {
    val description = "Could not load Top screen gradation gif"
    // The Exception is created here, so its stack trace points at this callback.
    val error = Exception()
    Log.e("WeldevikWide", "E: $error, err code: 2127, desc: $description")
    val crashlytics = FirebaseCrashlytics.getInstance()
    crashlytics.setCustomKey("nserror-code", 2127)
    crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
    crashlytics.setCustomKey("NSLocalizedDescription", description)
    crashlytics.recordException(error)
    return false
  }

  override fun onResourceReady(
      resource: Any?,
      model: Any?,
      target: Target<Any>?,
      dataSource: DataSource?,
      isFirstResource: Boolean,
  ): Boolean {
    // Static images are not GifDrawable, so the safe cast yields null and they are left as loaded.
    val gifDrawable = resource as? GifDrawable
    if (gifDrawable != null) {
      gifDrawable.start()
    }
    return false
  }
}
