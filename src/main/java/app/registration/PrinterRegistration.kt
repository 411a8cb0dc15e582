/*
 * Sends a printer registration request unless one already succeeded for this printer on the
 * current local calendar day. It reads the last successful registration time, which is stored per
 * printer serial. When no time can be parsed, or the time falls on another day, it builds a
 * RegisterPrinterHandler and hands it to RegistrationService.authenticate. The handler's response
 * callback stores a fresh UTC timestamp on success and then invokes the caller's callback.
 */
package app.registration

import android.content.Context
import app.api.ApiClient
import app.api.RegisterPrinterHandler
import app.bluetooth.DeviceRequest
import app.dialog.AppPreferences
import app.dialog.ResultCode
import app.net.callback.w0.ServerResponseCallback
import app.printer.BluetoothPrinterService
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object PrinterRegistration {
    @JvmStatic fun ensurePrinterRegistered(context: Context, callback: () -> Unit){
        // With no connected device, nothing is sent and callback is not invoked.
        val session = DeviceRequest.defaultInstance.device
        if (session != null) {
            val printerId = session.modelSerial
            val appPreferences = AppPreferences.getInstance()
            // The key comes from the printer serial, so each printer keeps its own date; a missing
            // entry leaves registrationDate null, which forces a registration.
            val storedDate = appPreferences.preferences.getString(appPreferences.getRegistrationKey(printerId), null)
            var registrationDate: Date? = null
            if (storedDate != null) {
                // The last registration is stored as a UTC timestamp
                try {
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    registrationDate = format.parse(storedDate)
                } catch (e: Exception) {
                    // An unparsable stored value is treated like a missing one.
                    e.printStackTrace()
                }
            }
            val result = if (registrationDate == null) {
                true
            } else {
                val now = Date()
                // 86400000 ms is one day and the division truncates toward zero: 23 h ago gives
                // -82800000 / 86400000 = 0, 25 h ago gives -1. Only within that window are the
                // dates compared by Calendar.DAY_OF_MONTH.
                val sameDay = if (((registrationDate.time - now.time) / 86400000).toInt() == 0) {
                    // Calendar.getInstance uses the default time zone, so the days are compared in
                    // local time. For example, a registration stored at 22:00 on the 14th and a
                    // current time of 08:00 on the 15th are 10 h apart, so the quotient is 0, but
                    // 14 != 15 and sameDay is false.
                    val calendar = Calendar.getInstance()
                    calendar.time = registrationDate
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    calendar.time = now
                    day == calendar.get(Calendar.DAY_OF_MONTH)
                } else {
                    false
                }
                !sameDay
            }
            if(result){
                var batch = ""
                // The printer service's retryIndex picks the batch label sent with the request: 0
                // is white, 1 is brown, and any other value is unknown.
                when(BluetoothPrinterService.getInstance().retryIndex){
                    0 -> {
                        batch = "white"
                    }
                    1 -> {
                        batch = "brown"
                    }
                    else -> {
                        batch = "unknown"
                    }
                }
                val apiManager = ApiClient.instance
                val registerPrinterHandler = RegisterPrinterHandler(printerId, session.fwRevision, apiManager, batch,
                        object : ServerResponseCallback{
                            override fun onServerResponse(apiErrorCode: ResultCode, model: ServerResponseModel?) {
                                // Any other code leaves the stored date unchanged, so the next
                                // call tries again; callback runs either way.
                                if(ResultCode.SERVER_SUCCESS.equals(apiErrorCode)){
                                    val prefs = AppPreferences.getInstance()
                                    val editor = prefs.preferences.edit()
                                    val key = prefs.getRegistrationKey(printerId)
                                    val now = Date()
                                    val formattedDate = try {
                                        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                                        format.timeZone = TimeZone.getTimeZone("UTC")
                                        // This uses the same pattern and UTC zone as the parser
                                        // above, so the next check can read this value back.
                                        format.format(now)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                        ""
                                    }
                                    editor.putString(key, formattedDate).apply()
                                }
                                callback.invoke()
                            }
                        })
                RegistrationService.authenticate(context, true, registerPrinterHandler)
            }
        }
    }
}
