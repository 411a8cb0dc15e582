package com.elsadex.instaxwide

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsHolder
import app.bluetooth.BluetoothConnector
import app.bluetooth.DeviceModel
import app.db.migration.PrintHistoryRepository
import app.dialog.AppPreferences
import app.dialog.token.QrPrintAnalytics
import app.printer.BluetoothPrinterService
import com.elsadex.instaxwide.db.database.WeldevikDataBase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The application: sets up the shared preferences, the print history database, analytics and the printer link before any
 * screen starts, and keeps the link state that the screens hand to each other.
 */
class WeldevikWideApplication : Application() {

    companion object {
        /** Link the app was opened with, as text ("null" when a lookup found none): the pending deep link. */
        var dynamicLinkUrl: String?
            get() = pendingDeepLinkUrl
            set(value) { pendingDeepLinkUrl = value }

        /** Sound-print deep link waiting to be downloaded. */
        @JvmField var pendingDeepLinkUrl: String? = null

        val pendingDeepLink: String? get() = pendingDeepLinkUrl

        /** Set while the auto-sleep extension is to be retried later. */
        @JvmField var delayedRetry: Boolean = false

        /** Set while the printer service must not connect by itself. */
        @JvmField var n: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        AppPreferences.getInstance().preferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)
        PrintHistoryRepository.getInstance().weldevikDataBase = WeldevikDataBase.create(this)
        FirebaseApp.initializeApp(this)
        AnalyticsHolder.instance.analytics = FirebaseAnalytics.getInstance(this)
        QrPrintAnalytics.getInstance().loggingEnabled = AppPreferences.getInstance().isAnalyticsEnabled
        val printerService = BluetoothPrinterService.getInstance()
        printerService.btcService = BluetoothConnector(this, DeviceModel.WIDE)
        printerService.startService()
    }
}
