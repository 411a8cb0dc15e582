/*
 * Converts between Date and text in one fixed pattern with milliseconds, always read and written
 * in UTC. Both methods return null for null input. A new SimpleDateFormat is built on each call,
 * so no formatter state is shared between calls. parse catches any exception, prints it and
 * returns null for text that does not match the pattern.
 */
package app.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateFormatter{
    fun format(date:Date?):String?{
        date?.let {
            var dateStr: String? = ""
            try {
                val dateFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val timeZone1 = TimeZone.getTimeZone("UTC")
                dateFormat1.timeZone = timeZone1
                dateStr = dateFormat1.format(it)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return dateStr
        }?:run{
            return null
        }
    }

    fun parse(dateStr:String?):Date?{
        return dateStr?.let{
            // Stays null unless parsing succeeds, so unparseable or wrongly shaped text yields
            // null rather than an exception.
            var date:Date? = null
            try{
                val dateFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val timeZone1 = TimeZone.getTimeZone("UTC")
                dateFormat1.timeZone = timeZone1
                date = dateFormat1.parse(dateStr)
            }catch (e:Exception){
                e.printStackTrace()
            }
            date
        }
    }
}
