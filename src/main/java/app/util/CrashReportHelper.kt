package app.util

import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Shared helpers behind the crash reports ("E: …, err code: …, desc: …" in the log plus a
 * Crashlytics report with the code as a custom key), dimension conversion and preference writes.
 */
object CrashReportHelper {
    @JvmStatic fun createException(message: String): Exception = Exception(message)

    @JvmStatic fun createException(message: String, description: String, tag: String): Exception = Exception(message)

    @JvmStatic fun newException(message: String): Exception = createException(message)

    @JvmStatic fun newDescribedException(message: String, description: String, tag: String): Exception =
        createException(message, description, tag)

    @JvmStatic fun createStringBuilder(prefix: String): StringBuilder = StringBuilder(prefix)

    @JvmStatic fun newBuilder(prefix: String): StringBuilder = createStringBuilder(prefix)

    @JvmStatic fun newLogBuilder(prefix: String): StringBuilder = createStringBuilder(prefix)

    @JvmStatic fun newStringBuilder(prefix: String): StringBuilder = createStringBuilder(prefix)

    /** Appends "<message><codeLabel><code><descLabel>" to [builder]; the description follows. */
    @JvmStatic fun appendErrorCode(e: Exception, builder: StringBuilder, codeLabel: String, code: Int, descLabel: String) {
        builder.append(e.localizedMessage).append(codeLabel).append(code).append(descLabel)
    }

    @JvmStatic fun appendError(e: Exception, builder: StringBuilder, codeLabel: String, code: Int, descLabel: String) =
        appendErrorCode(e, builder, codeLabel, code, descLabel)

    @JvmStatic fun appendErrorInfo(e: Exception, builder: StringBuilder, codeLabel: String, code: Int, descLabel: String) =
        appendErrorCode(e, builder, codeLabel, code, descLabel)

    @JvmStatic fun appendExceptionDetails(e: Exception, builder: StringBuilder, codeLabel: String, code: Int, descLabel: String) =
        appendErrorCode(e, builder, codeLabel, code, descLabel)

    /** Ends the log line with the description, logs it under [tag] and keys the report by [key]. */
    @JvmStatic fun logAndGetCrashlytics(builder: StringBuilder, description: String?, tag: String, key: String, code: Int): FirebaseCrashlytics {
        builder.append(description)
        Log.e(tag, builder.toString())
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey(key, code)
        return crashlytics
    }

    @JvmStatic fun startCrashReport(builder: StringBuilder, description: String?, tag: String, key: String, code: Int) =
        logAndGetCrashlytics(builder, description, tag, key, code)

    @JvmStatic fun logError(builder: StringBuilder, description: String?, tag: String, key: String, code: Int) =
        logAndGetCrashlytics(builder, description, tag, key, code)

    /** Converts [value] in [unit] (a TypedValue COMPLEX_UNIT_*) to pixels of this device. */
    @JvmStatic fun applyDimension(unit: Int, value: Float): Float =
        TypedValue.applyDimension(unit, value, Resources.getSystem().displayMetrics)

    @JvmStatic fun dimensionToPx(unit: Int, value: Float): Float = applyDimension(unit, value)

    @JvmStatic fun dimensionToPx(unit: Int, value: Int): Float = applyDimension(unit, value.toFloat())

    @JvmStatic fun toPixels(unit: Int, value: Float): Float = applyDimension(unit, value)

    @JvmStatic fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic fun putBooleanPref(preferences: SharedPreferences, key: String, value: Boolean) =
        putBoolean(preferences, key, value)

    /** The entry of [map] kept for [view], keyed by the view's id. */
    @JvmStatic fun lookup(view: android.view.View, map: Map<Int?, *>): Any? = map[view.id]

    @JvmStatic fun logDescription(builder: StringBuilder, description: String?, tag: String, key: String, code: Int) =
        logAndGetCrashlytics(builder, description, tag, key, code)

    @JvmStatic fun checkedException(message: String, description: String, tag: String): Exception =
        createException(message, description, tag)

    /** Ends [label] [inset] short of [offset] (a seekbar's label row); gives [next]'s width. */
    @JvmStatic fun offsetLabel(offset: Float, inset: Int, label: android.widget.TextView, next: android.widget.TextView): Int {
        label.translationX = offset - inset
        return next.measuredWidth
    }
}
