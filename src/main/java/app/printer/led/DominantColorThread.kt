/*
 * Finds the most frequent pixel color in a rectangle of a bitmap and writes one result into
 * colorList at index. With ledData, that color is replaced by the closest palette entry, using the
 * sum of absolute channel differences. Without ledData the raw pixel is stored. If no pixel was
 * counted, 0 is stored. colorList must already hold an element at index, since set throws
 * otherwise.
 */
package app.printer.led

import android.graphics.Bitmap
import android.graphics.Color
import org.json.JSONArray
import printer.protocol.log.Logger
import printer.protocol.log.info

class DominantColorThread(
    val colorList: ArrayList<Int>,
    val startX: Int,
    val startY: Int,
    val endX: Int,
    val endY: Int,
    val index: Int,
    val image: Bitmap,
    val ledData: JSONArray?
) : Thread() {
    override fun run() {
        val colorFrequency = HashMap<Int?, Int?>()



        // Both bounds are inclusive: x 0..1 and y 0..1 sample four pixels.
        var x = startX
        while (x <= endX) {
            var y = startY
            while (y <= endY) {
                try {
                    val pixel = image.getPixel(x, y)
                    val frequency = colorFrequency[pixel]
                    colorFrequency[pixel] = if (frequency == null) 1 else frequency + 1
                } catch (e: Exception) {
                    // A getPixel failure ends only the current column; the outer loop moves on to
                    // the next x.
                    break
                }
                y++
            }
            x++
        }

        var topColor: Map.Entry<Int?, Int?>? = null
        for (entry in colorFrequency.entries) {
            // Strict greater-than keeps the first entry met on a tie, and HashMap iteration order
            // decides which that is.
            if (topColor == null || entry.value!! > topColor.value!!) {
                topColor = entry as MutableMap.MutableEntry<Int?, Int?>?
            }
        }

        var oldColor: Int? = null
        if (topColor != null) {
            val mostUsedColor = topColor.key!!
            if (ledData != null) {
                // Snap the most used pixel color to the closest color of the LED palette
                val R = mostUsedColor shr 16 and 0xFF
                val G = mostUsedColor shr 8 and 0xFF
                val B = mostUsedColor and 0xFF
                // For channels in 0..255 the largest sum is 765, so the first palette entry always
                // sets dominent.
                var minDiff = 10000
                var dominent = 765
                var i = 0
                val n = ledData.length()
                while (i < n) {
                    val colorObj = ledData.getJSONObject(i)
                    val iRGB = intArrayOf(
                        colorObj.getInt("r"),
                        colorObj.getInt("g"),
                        colorObj.getInt("b")
                    )
                    val rDiff = Math.abs(iRGB[0] - R)
                    val gDiff = Math.abs(iRGB[1] - G)
                    val bDiff = Math.abs(iRGB[2] - B)
                    val totalDiff = rDiff + gDiff + bDiff
                    // On a tie the later entry wins: for pixel (100,100,100), palettes
                    // (90,100,100) and (110,100,100) both give 10, and the second is kept.
                    if (totalDiff <= minDiff) {
                        minDiff = totalDiff
                        dominent = Color.rgb(iRGB[0], iRGB[1], iRGB[2])
                    }
                    i++
                }
                Logger.instance.info("Dominant color=" + index + " most used R= " + R + " G= " + G + " B= " + B + " ")
                Logger.instance.info("Dominant color=" + index + " Dominent R= " + (dominent shr 16 and 0x000000FF) + " G= " + (dominent shr 8 and 0x000000FF) + " B= " + (dominent and 0x000000FF) + " \n")
                // set returns the previous Int, which is non-null, so the fallbacks below are
                // skipped once a palette color is written.
                oldColor = colorList.set(this@DominantColorThread.index, dominent)
            }
            // oldColor is still null here only when ledData is null.
            if (oldColor == null) {
                oldColor = colorList.set(this@DominantColorThread.index, mostUsedColor)
            }
        }
        // Reached when no pixel was counted, for example with an empty range.
        if (oldColor == null) {
            oldColor = colorList.set(this@DominantColorThread.index, 0)
        }
    }
}
