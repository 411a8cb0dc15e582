/*
 * Base activity for a terms screen. readAssetText loads an asset as text, parseTermsJson turns
 * each JSON array entry into a TermsAndConditionTextModel appended to termsList, and
 * setupRecyclerView gives TermsAdapter that same list.
 */
package app.base.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.click.TermsAdapter
import com.elsadex.instaxwide.model.TermsAndConditionTextModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.CrashReportHelper
import java.io.IOException
import org.json.JSONArray

abstract class TermsActivity : BaseActivity() {
    val termsList = ArrayList<TermsAndConditionTextModel>()

    fun readAssetText(filepath: String): String? {
        try {
            val inputStream = assets.open(filepath)
            // The buffer is sized by available() and filled by a single read, then decoded with
            // the platform default charset.
            val buffer = ByteArray(inputStream.available())
            inputStream.use { it.read(buffer) }
            return String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * completion runs only after every entry parses. On a failure, entries added before it stay in
     * termsList and completion is skipped.
     */
    fun parseTermsJson(jsonText: String, completion: () -> Unit) {
        try {
            val jsonArray = JSONArray(jsonText)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                var isTextHtml = false
                // Missing keys become null, and hasHtml defaults to false.
                val txtType = if (jsonObject.has("type")) jsonObject.getString("type") else null
                var txtData = if (jsonObject.has("data")) jsonObject.getString("data") else null
                if (jsonObject.has("hasHtml")) {
                    isTextHtml = jsonObject.getBoolean("hasHtml")
                }
                if (isTextHtml) {
                    // For example "a\nb" becomes "a<br/>b", so line breaks survive HTML rendering.
                    txtData = txtData?.replace("\n", "<br/>")
                }
                termsList.add(TermsAndConditionTextModel(txtType, txtData, isTextHtml))
            }
            completion()
        } catch (parseException: Exception) {
            // Recorded with error code 2135; a null exception message falls back to a fixed
            // description.
            val errorMessage = if (parseException.message != null) parseException.message as String else "Terms of use json Parsing error"
            val exception = CrashReportHelper.newDescribedException(errorMessage, "description", "e")
            val logBuilder = CrashReportHelper.newLogBuilder("E: ")
            CrashReportHelper.appendErrorCode(exception, logBuilder, ", err code: ", 2135, ", desc: ")
            val crashlytics: FirebaseCrashlytics = CrashReportHelper.logAndGetCrashlytics(logBuilder, errorMessage, "WeldevikWide", "nserror-code", 2135)
            crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
            crashlytics.setCustomKey("NSLocalizedDescription", errorMessage)
            crashlytics.recordException(exception)
        }
    }

    fun setupRecyclerView(recyclerview: RecyclerView) {
        recyclerview.layoutManager = LinearLayoutManager(this)
        // The adapter gets termsList itself, not a copy made here.
        recyclerview.adapter = TermsAdapter(termsList, this)
    }
}
