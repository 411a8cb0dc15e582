/*
 * Drives app startup: plays the splash animation and records a redirect URL or deep link from the
 * launching intent. When a network is present, it lets Firebase resolve dynamic links before going
 * on. requestStartupPermissions gathers the runtime permissions missing for the running Android
 * version, and navigateNext runs once they are answered or when none are missing. navigateNext
 * re-extracts the bundled data.zip, logs device details and picks the next screen. The companion
 * fields carry the redirect between onCreate and navigateNext.
 */
package com.elsadex.instaxwide.ui.splash

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.WeldevikWideApplication
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity
import app.base.activity.BaseActivity
import app.dialog.AppPreferences
import app.dialog.ImageFileUtils
import app.dialog.token.AppStartTracker
import app.splash.listeners.DynamicLinkFailureListener
import app.splash.listeners.DynamicLinkSuccessListener
import app.splash.listeners.SplashBackCallback
import app.splash.listeners.SplashGifListener
import app.splash.listeners.SplashIntentAction
import app.splash.listeners.StartupEventRunnable
import printer.protocol.log.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Splash screen.
 * Requests the missing startup permissions, then opens region selection, terms,
 * guidance or the top screen depending on the stored state.
 * When not the task root, the pending redirect intent is started instead.
 */
class SplashActivity : BaseActivity() {

    /**
     * These fields live in the companion, not in one activity instance, so a redirect captured in
     * onCreate is still held when navigateNext runs and stays there until it is started.
     */
    companion object {
        /** Pending redirect/deep-link intent. */
        @JvmField var pendingIntent: Intent? = null

        /** Pending redirect URL. */
        @JvmField var pendingRedirectUrl: String? = null

        /**
         * Requests the startup permissions that are still missing.
         * If none are missing, navigateNext is called directly.
         */
        @JvmStatic
        fun requestStartupPermissions(activity: SplashActivity) {
            val missing = mutableListOf<String>()
            BaseActivity.addMissingPermission(activity, missing, Manifest.permission.ACCESS_FINE_LOCATION)
            // Android 12 and up needs the runtime Bluetooth scan and connect permissions. Android
            // 13 and up splits media access into images and video and adds notifications, while 12
            // keeps READ_EXTERNAL_STORAGE.
            if (activity.isAndroid12OrAbove()) {
                BaseActivity.addMissingPermission(activity, missing, Manifest.permission.BLUETOOTH_SCAN)
                BaseActivity.addMissingPermission(activity, missing, Manifest.permission.BLUETOOTH_CONNECT)
                if (activity.isAndroid13OrAbove()) {
                    BaseActivity.addMissingPermission(activity, missing, Manifest.permission.READ_MEDIA_IMAGES)
                    BaseActivity.addMissingPermission(activity, missing, Manifest.permission.READ_MEDIA_VIDEO)
                    BaseActivity.addMissingPermission(activity, missing, Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    BaseActivity.addMissingPermission(activity, missing, Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            } else {
                // Below Android 12: legacy storage + BT
                BaseActivity.addMissingPermission(activity, missing, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                BaseActivity.addMissingPermission(activity, missing, Manifest.permission.BLUETOOTH_ADMIN)
            }
            if (missing.isNotEmpty()) {
                // Request code 1000 is matched in onRequestPermissionsResult, which calls
                // navigateNext once the user answers.
                activity.requestPermissions(missing.toTypedArray(), 1000)
            } else {
                activity.navigateNext()
            }
        }
    }

    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Glide plays the GIF into splashImage and reports load events to SplashGifListener.
        // clearOnDetach releases the request when the view detaches.
        Glide.with(this).asGif().load(R.drawable.icon_splash_animation)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .listener(SplashGifListener(this))
            .into(findViewById<ImageView>(R.id.splashImage))
            .clearOnDetach()

        // A redirect_url extra that passes URLUtil.isValidUrl becomes an ACTION_VIEW intent held
        // in pendingIntent. A missing or invalid URL leaves pendingIntent as it was.
        if (intent.extras != null && intent.extras!!.containsKey("redirect_url")
        ) {
            val redirectUrl = intent.extras?.getString("redirect_url")
            if (redirectUrl != null && URLUtil.isValidUrl(redirectUrl)) {
                val deepIntent = Intent(Intent.ACTION_VIEW)
                deepIntent.data = Uri.parse(redirectUrl)
                pendingIntent = deepIntent
            }
        }

        // Dynamic-link state is reset on each launch so a flag from an earlier start does not
        // carry over. It is set again only when this intent's data uses the expected scheme.
        AppPreferences.getInstance().isAppOpenedUsingDynamicLink = false
        subscribeOnResume = false
        WeldevikWideApplication.dynamicLinkUrl = null

        val incomingUri = intent.data
        if (incomingUri != null && incomingUri.scheme == "com.example.printapp") {
            AppPreferences.getInstance().isAppOpenedUsingDynamicLink = true
            WeldevikWideApplication.dynamicLinkUrl = incomingUri.toString()
        }

        val appStartTracker = AppStartTracker()
        // Startup goes on through SplashIntentAction once the connectivity check and any
        // dynamic-link lookup are done.
        checkConnectivityThen(SplashIntentAction(this, appStartTracker))

        onBackPressedDispatcher.addCallback(this, SplashBackCallback(this))
    }

    /**
     * Runs completion at once when offline. Online, completion is handed to both the success and
     * the failure listener of Firebase's dynamic-link lookup, so startup moves on whichever way
     * the lookup ends.
     */
    fun checkConnectivityThen(completion: () -> Unit) {
        val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected: Boolean
        // From Android 10, a network counts only when the active network reports a cellular, Wi-Fi
        // or Ethernet transport. Older versions use the deprecated NetworkInfo check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val capabilities = connMgr.getNetworkCapabilities(connMgr.activeNetwork)
            connected = capabilities != null
                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            @Suppress("DEPRECATION")
            connected = connMgr.activeNetworkInfo?.isConnected == true
        }
        // Offline, the dynamic-link lookup is skipped and completion runs synchronously on the
        // calling thread.
        if (!connected) {
            completion()
            return
        }
        // The listeners are bound to this activity, so the Tasks API removes them if the activity
        // stops before the lookup finishes.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this, DynamicLinkSuccessListener(completion))
            .addOnFailureListener(this, DynamicLinkFailureListener(completion))
    }

    /**
     * Repeats the connectivity and dynamic-link check, then prepares the data files and chooses
     * the next screen inside the completion.
     */
    fun navigateNext() {
        checkConnectivityThen {
            val success = try {
                // The old temp/data folder is deleted before data.zip is unzipped into temp, so
                // stale files don't mix with new ones. Any exception, including a null tempDir,
                // yields success = false and startup still continues.
                val tempDir = applicationContext?.getDir("temp", Context.MODE_PRIVATE)
                val dataDir = File(tempDir, "data")
                if (dataDir.exists()) ImageFileUtils.deleteRecursively(dataDir)
                val assetStream = resources.assets.open("data.zip", AssetManager.ACCESS_STREAMING)
                ImageFileUtils.unzipTo(assetStream, tempDir!!)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            Logger.error("IntelligentFilterFileUtils.unZipData():$success")
            var logInfoObject = JSONObject()

            try {
                val logInfo = JSONObject()
                logInfo.put("applicationType", "android")
                logInfo.put("applicationVersion", "41.1.4.0")
                logInfo.put(
                    "os",
                    Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
                )
                logInfo.put("osVersion", Build.VERSION.RELEASE)
                logInfo.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL)

                logInfoObject.put("logInfo", logInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Logger.info(logInfoObject.toString())

            val redirectUri = pendingIntent

            // Routing order: first run goes to region selection. Otherwise, unaccepted terms go to
            // the terms screen, then incomplete guidance goes to guidance. Only after both does
            // the app reach the top screen or the redirect.
            if (AppPreferences.getInstance().isFirstRun) {
                val intent = Intent(this, RegionSelectionActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val prefs = AppPreferences.getInstance().preferences
                val termsAccepted =
                    prefs.getBoolean("isTermsAndConditionAccepted", false)
                if (!termsAccepted) {
                    val intent = Intent(this, TermsAndConditionActivity::class.java)
                    startActivity(intent)
                    finish()

                } else {
                    val guidanceCompleted =
                        prefs.getBoolean("isGuidanceCompleted", false)
                    if (!guidanceCompleted) {
                        val intent = Intent(this, GuidanceActivity::class.java)
                        startActivity(intent)
                        finish()

                    } else {
                        // As task root, the top screen starts in a cleared task and gets the
                        // redirect URI in the RedirectUrl extra. With no redirect, toString on the
                        // null value gives the text "null".
                        val isRoot = isTaskRoot
                        if (isRoot) {
                            val redirectUrlString = redirectUri?.data
                            val intent = Intent(this, TopScreenActivity::class.java)
                            intent.putExtra("RedirectUrl", redirectUrlString.toString())
                            intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finish()
                        } else {
                            // When this is not the task root, StartupEventRunnable is posted to
                            // the main looper after 2000 ms. The pending redirect, if any, is
                            // started and then cleared so it fires only once.
                            Handler(Looper.getMainLooper()).postDelayed(StartupEventRunnable.INSTANCE, 2000)
                            if (redirectUri != null) {
                                startActivity(redirectUri)
                                pendingIntent = null
                            }
                        }
                        finish()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Android delivers an empty grantResults array when the request is interrupted, and in
        // that case navigation does not go on from here.
        if (requestCode == 1000 && grantResults.isNotEmpty()) {
            // Whether granted or denied, proceed with navigation.
            navigateNext()
        }
    }
}
