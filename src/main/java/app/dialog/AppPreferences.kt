/*
 * Wraps a SharedPreferences store behind one lazily created shared instance, mapping each setting
 * to a fixed string key held in the companion object. Callers must assign preferences before
 * touching any property, because every getter and setter goes straight to it. Reads supply a
 * default for each key when nothing is stored. Writes use apply, so later reads in the process see
 * the new value at once while the disk write finishes in the background. A few accessors do more
 * than one read or write: the device pair needs both of its keys present, and the user id for GA
 * is created on its first read.
 */
package app.dialog

import android.content.SharedPreferences
import java.util.UUID

class AppPreferences {

    /**
     * Nothing in this class assigns it, so any read or write before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferences: SharedPreferences

    companion object {
        private const val QR_TOTAL_PRINT_COUNT = "totalQRPrintCount"
        private const val IS_CHINESE_VERSION = "isChineseVersion"
        private const val FW_UPDATED_PROGRAM_NUMBER = "fwUpdatedProgramNumber"
        private const val IS_TERMS_CONDITION_ACCEPTED = "isTermsAndConditionAccepted"
        private const val IS_FIRST_RUN = "isFirstRun"
        private const val IS_IMAGE_SHARE = "isImageShare"
        private const val GREETING_FIRST_GUIDE_POPUP_SHOWN = "greetingFirstGuidePopupShown"
        private const val IS_QR_SOUND_CHEKI_GUIDANCE_COMPLETED = "isQrSoundChekiGuidanceCompleted"
        private const val IS_ANALYTICS_ENABLED = "isAnalyticsEnabled"
        private const val IS_SOUND_CHEKI_DOWNLOAD_ENABLED = "isSoundChekiDownloadEnabled"
        private const val IS_SOUND_CHEKI_DOWNLOAD_SETTINGS_DIALOG_SHOWN_ON_START_UP = "isSoundChekiDownloadSettingsDialogShownOnStartUp"
        private const val IS_APP_OPENED_USING_DYNAMIC_LINK = "isAppOpenedUsingDynamicLink"
        private const val PASSWORD_FOR_CHINA = "passwordForChina"
        private const val IS_SKETCH_AND_EDIT_FIRST_RUN = "isSketchAndEditFirstRun"
        private const val IS_SKETCH_AND_EDIT_POLICY_AGREED_ONCE = "isSketchAndEditPolicyAgreedOnce"
        private const val IS_3D_LUT_ON = "is3DLutOn"
        private const val SMART_PHONE_ID = "smartPhoneId"
        private const val LAST_CONNECTED_DEVICE_NAME = "lastConnectedDeviceName"
        private const val LAST_CONNECTED_DEVICE_ADDRESS = "lastConnectedDeviceAddress"
        private const val USER_ID_FOR_GA = "userIdForGA"
        /**
         * Created once, on first access, under the default synchronized mode of lazy. The
         * constructor stays public, so further instances can exist, and each of them needs its own
         * preferences assigned.
         */
        @get:JvmName("instance") val instance by lazy { AppPreferences() }
        @JvmStatic fun getInstance() = instance
    }

    /**
     * When nothing is stored the default is false, because the two differing string literals never
     * compare equal.
     */
    var isChineseVersion: Boolean
        get() = preferences.getBoolean(IS_CHINESE_VERSION, "WW" == "CN")
        set(value) = preferences.edit().putBoolean(IS_CHINESE_VERSION, value).apply()

    fun setFwUpdatedProgramNumber(value: Int) {
        preferences.edit().putInt(FW_UPDATED_PROGRAM_NUMBER, value).apply()
    }

    fun setTermsAndConditionAccepted(value: Boolean) {
        preferences.edit().putBoolean(IS_TERMS_CONDITION_ACCEPTED, value).apply()
    }

    val isGreetingFirstGuidePopupShown: Boolean
        get() = preferences.getBoolean(GREETING_FIRST_GUIDE_POPUP_SHOWN, false)

    val isQrSoundCheckGuidanceCompleted: Boolean
        get() = preferences.getBoolean(IS_QR_SOUND_CHEKI_GUIDANCE_COMPLETED, false)

    /**
     * Reads as true until some other code stores false, since this class has no setter for it.
     */
    val isAnalyticsEnabled: Boolean
        get() = preferences.getBoolean(IS_ANALYTICS_ENABLED, true)

    var isFirstRun: Boolean
        get() = preferences.getBoolean(IS_FIRST_RUN, true)
        set(value) = preferences.edit().putBoolean(IS_FIRST_RUN, value).apply()

    var isImageShare: Boolean
        get() = preferences.getBoolean(IS_IMAGE_SHARE, false)
        set(value) = preferences.edit().putBoolean(IS_IMAGE_SHARE, value).apply()

    val isSoundCheckDownloadEnabled: Boolean
        get() = preferences.getBoolean(IS_SOUND_CHEKI_DOWNLOAD_ENABLED, true)

    val isSoundCheckDownloadSettingsDialogShownOnStartUp: Boolean
        get() = preferences.getBoolean(IS_SOUND_CHEKI_DOWNLOAD_SETTINGS_DIALOG_SHOWN_ON_START_UP, false)

    var isAppOpenedUsingDynamicLink: Boolean
        get() = preferences.getBoolean(IS_APP_OPENED_USING_DYNAMIC_LINK, false)
        set(value) = preferences.edit().putBoolean(IS_APP_OPENED_USING_DYNAMIC_LINK, value).apply()

    /**
     * Returns the same stored flag as isSoundCheckDownloadSettingsDialogShownOnStartUp, in the
     * form of a function call.
     */
    fun isSoundDownloadDialogShown() = isSoundCheckDownloadSettingsDialogShownOnStartUp

    fun setTotalQrPrintCount(printCount: Long) {
        preferences.edit().putLong(QR_TOTAL_PRINT_COUNT, printCount).apply()
    }

    fun getTotalQrPrintCount(): Long {
        // Returns 0 when no count has ever been stored.
        return preferences.getLong(QR_TOTAL_PRINT_COUNT, 0)
    }

    val isSketchAndEditFirstRun: Boolean
        get() = preferences.getBoolean(IS_SKETCH_AND_EDIT_FIRST_RUN, true)

    fun setSketchAndEditFirstRun(value: Boolean) {
        preferences.edit().putBoolean(IS_SKETCH_AND_EDIT_FIRST_RUN, value).apply()
    }

    val isSketchAndEditPolicyAgreedOnce: Boolean
        get() = preferences.getBoolean(IS_SKETCH_AND_EDIT_POLICY_AGREED_ONCE, false)

    val is3DLutOn: Boolean
        get() = preferences.getBoolean(IS_3D_LUT_ON, true)

    fun setSmartPhoneId(id: String?) {
        // Passing null removes the key, because SharedPreferences treats putString with null as a
        // removal.
        preferences.edit().putString(SMART_PHONE_ID, id).apply()
    }

    var passwordForChina: String?
        get() = preferences.getString(PASSWORD_FOR_CHINA, "0000")
        set(value) = preferences.edit().putString(PASSWORD_FOR_CHINA, value).apply()

    var lastConnectedDevice: Pair<String, String>?
        get() {
            val name = preferences.getString(LAST_CONNECTED_DEVICE_NAME, null)
            val address = preferences.getString(LAST_CONNECTED_DEVICE_ADDRESS, null)
            // If only one of the two keys is present, the result is null rather than a partial
            // pair.
            return if (name != null && address != null) Pair(name, address) else null
        }
        set(value) = if (value != null) {
                // Each key is written through its own edit and apply, so the two values are not
                // stored as one commit. The getter's check that both are non-null covers the
                // moment when only one of them is present.
                preferences.edit().putString(LAST_CONNECTED_DEVICE_NAME, value.first).apply()
                preferences.edit().putString(LAST_CONNECTED_DEVICE_ADDRESS, value.second).apply()
            } else {
                // Storing null removes both keys, so the getter returns null from then on.
                preferences.edit().putString(LAST_CONNECTED_DEVICE_NAME, null).apply()
                preferences.edit().putString(LAST_CONNECTED_DEVICE_ADDRESS, null).apply()
            }

    val userIdForGa: String
        get() {
            // The first read creates a random UUID and stores it. Because apply updates the
            // in-memory values immediately, every later read in the process returns that same id.
            var userId = preferences.getString(USER_ID_FOR_GA, null)
            if (userId == null) {
                userId = UUID.randomUUID().toString()
                preferences.edit().putString(USER_ID_FOR_GA, userId).apply()
            }
            return userId
        }

    fun getRegistrationKey(key: String?): String {
        // Reads the flag through the singleton rather than through this instance. The result is
        // the chosen Region's toString, then _register_, then the key. A null key adds the text
        // null.
        return (if (getInstance().isChineseVersion) Region.CN else Region.WW).toString() + "_register_" + key
    }
}
