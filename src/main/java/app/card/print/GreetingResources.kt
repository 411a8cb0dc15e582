/*
 * Loads the bundled list of greeting templates from a JSON asset into model objects, and maps a
 * resolved text color to its position in a fixed set of color resources. loadTemplates reads the
 * whole asset, then turns each array element into a GreetingTemplateModel with its tag list. All
 * I/O happens before parsing, so an I/O failure returns an empty list after logging and reporting
 * to Crashlytics. The GreetingResources object only forwards to the two top-level functions.
 */
package app.card.print

import android.content.Context
import android.util.Log
import template.model.GreetingTemplateModel
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import org.json.JSONArray

fun loadTemplates(context: Context): ArrayList<GreetingTemplateModel> {
    val templates = ArrayList<GreetingTemplateModel>()
    try {
        val inputStream = context.assets.open("GreetingTemplates/greetingTemplateList.json")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        val jsonString = String(buffer, Charsets.UTF_8)
        val jsonArray = JSONArray(jsonString)
        // Each element needs the keys name, frame, icon, specification, is_new and tags. A missing
        // key makes getString, getBoolean or getJSONArray throw, and only IOException is caught
        // below.
        for (i in 0..<jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val name = jsonObject.getString("name")
            val previewImagePath = jsonObject.getString("frame")
            val iconImagePath = jsonObject.getString("icon")
            val specJsonPath = jsonObject.getString("specification")
            val isNew = jsonObject.getBoolean("is_new")
            val filterTagsArray = jsonObject.getJSONArray("tags")
            val filterTags = ArrayList<String>()
            for (j in 0..<filterTagsArray.length()) {
                // Every tag must be a JSON string; any other value fails this cast.
                filterTags.add(filterTagsArray[j] as String)
            }
            templates.add(GreetingTemplateModel(name, previewImagePath, iconImagePath, specJsonPath, isNew, filterTags))
        }
    } catch (e: IOException) {
        e.printStackTrace()
        val description = "error loading json file templatelist.json. ${e.message}"
        // report the failure to Crashlytics
        val exception = Exception(description, e)
        Log.e("PrintApp", "E: $exception, err code: 2117, desc: $description")
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The same code is written into the log line, so the log entry and the Crashlytics report
        // can be matched.
        crashlytics.setCustomKey("nserror-code", 2117)
        crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
        crashlytics.setCustomKey("NSLocalizedDescription", description)
        crashlytics.recordException(exception)
    }
    return templates
}

/**
 * Treats the receiver as a color resource id and returns the ARGB value it resolves to in this
 * context.
 */
fun Int.resolveColor(context: Context): Int {
    return context.getColor(this)
}

/**
 * Returns the zero-based position among txt_color_2 to txt_color_11, so a color equal to
 * txt_color_2 gives 0 and one equal to txt_color_11 gives 9. If two resources resolve to the same
 * value, the first wins. No match gives null.
 */
fun Context.indexOfTextColor(textColor: Int): Int? {
    val colors = listOf(R.color.txt_color_2.resolveColor(this),
                            R.color.txt_color_3.resolveColor(this),
                            R.color.txt_color_4.resolveColor(this),
                            R.color.txt_color_5.resolveColor(this),
                            R.color.txt_color_6.resolveColor(this),
                            R.color.txt_color_7.resolveColor(this),
                            R.color.txt_color_8.resolveColor(this),
                            R.color.txt_color_9.resolveColor(this),
                            R.color.txt_color_10.resolveColor(this),
                            R.color.txt_color_11.resolveColor(this))
    val index = colors
                .indexOf(textColor)
    return if(index != -1)
        index else null
}

/** The greeting helpers as callers name them: GreetingResources.loadTemplates(…), .indexOfTextColor(…). */
object GreetingResources {
    /**
     * The call is fully qualified because a bare loadTemplates(context) here would resolve to this
     * member and recurse forever.
     */
    fun loadTemplates(context: Context): ArrayList<GreetingTemplateModel> = app.card.print.loadTemplates(context)

    fun indexOfTextColor(context: Context, textColor: Int): Int? = context.indexOfTextColor(textColor)
}
