/*
 * Builds LedPattern color lists from the asset LedColor/ColorPattern.json. loadPattern reads the
 * asset on each call, selects the object keyed by the action name and expands its colors by type.
 * always_on copies the colors, color_change fades linearly between two colors, wave rises and
 * falls around one color, and rainbow chains fades that start from black. Colors are packed as
 * 0xRRGGBB ints, and the per-color duration is the total split over the colors, capped at 1000.
 * interpolateColors is a separate static helper that loadPattern does not call.
 */
package app.printer.led

import android.content.Context
import org.json.JSONObject
import kotlin.math.min

object LedColorPatterns {
    @JvmField val instance: LedColorPatterns = this

    /**
     * org.json getters throw JSONException when the action key or a required field is missing.
     */
    fun loadPattern(context: Context, forAction: LedAction): LedPattern {
        val root = readPatternJson(context)
        val p = root.getJSONObject(forAction.actionName)

        val repeat = p.getInt("repeat")
        val duration = p.getInt("duration")
        val type = p.getString("type")
        val jColors = p.getJSONArray("colors")

        val colors = ArrayList<JSONObject>()
        for (i in 0 until jColors.length()) colors.add(jColors.getJSONObject(i))

        val pattern = LedPattern()
        pattern.repeat = repeat

        when (type) {

            "always_on" -> {
                for (c in colors) {
                    val rgb = toRgb(c)
                    pattern.colors.add(packRgb(rgb[0], rgb[1], rgb[2]))
                }
            }

            "color_change" -> {
                val variants = if (p.has("colorVariants")) {
                    // Values outside 1..99 become 100; a missing key gives 30.
                    p.getInt("colorVariants").takeIf { it > 0 && it < 100 } ?: 100
                } else 30

                // color_change needs at least two entries in colors.
                val start = toRgb(colors[0])
                val end = toRgb(colors[1])

                val rStep = (end[0] - start[0]) / variants.toFloat()
                val gStep = (end[1] - start[1]) / variants.toFloat()
                val bStep = (end[2] - start[2]) / variants.toFloat()

                var r = start[0].toFloat()
                var g = start[1].toFloat()
                var b = start[2].toFloat()

                // The start color is emitted first and the end is never reached: variants 3 from 0
                // to 30 gives 0, 10, 20.
                for (i in 1..variants) {
                    pattern.colors.add(packRgb(r.toInt(), g.toInt(), b.toInt()))
                    r += rStep
                    g += gStep
                    b += bStep
                }
            }

            "wave" -> {
                val clip = if (p.has("clipPercentage")) {
                    // Clip 0..49 is kept, other values become 49, and a missing key gives 0.
                    p.getInt("clipPercentage").takeIf { it >= 0 && it < 50 } ?: 49
                } else 0

                val variants = if (p.has("colorVariants")) {
                    // Here 0 is accepted, which makes half 0 and adds no wave colors.
                    p.getInt("colorVariants").takeIf { it >= 0 && it < 100 } ?: 100
                } else 30

                val base = toRgb(colors[0])
                val half = variants / 2f
                // With red 200 and clip 10, brighten is 20, so red moves between 20 and 180.
                val brighten = base[0] * clip / 100f
                val brightenG = base[1] * clip / 100f
                val brightenB = base[2] * clip / 100f

                // Each channel rises from its clipped floor to its clipped ceiling, then falls back
                val rUpStep = (base[0] - brighten - (0f + brighten)) / half
                val gUpStep = (base[1] - brightenG - (0f + brightenG)) / half
                val bUpStep = (base[2] - brightenB - (0f + brightenB)) / half

                var rUp = brighten + 0f
                var gUp = brightenG + 0f
                var bUp = 0f + brightenB

                // half.toInt() truncates, so variants 31 gives 15 steps per ramp and 30 colors in
                // total.
                for (i in 1..half.toInt()) {
                    pattern.colors.add(packRgb(rUp.toInt(), gUp.toInt(), bUp.toInt()))
                    rUp += rUpStep
                    gUp += gUpStep
                    bUp += bUpStep
                }

                val rDown = base[0] - brighten
                val gDown = base[1] - brightenG
                val bDown = base[2] - brightenB

                var r = rDown
                var g = gDown
                var b = bDown
                for (i in 1..half.toInt()) {
                    pattern.colors.add(packRgb(r.toInt(), g.toInt(), b.toInt()))
                    r -= rUpStep; g -= gUpStep; b -= bUpStep
                }
            }

            "rainbow" -> {
                val period = if (!p.has("period")) {
                    1
                } else {
                    // Periods 1..9 are kept and anything else becomes 1; the period is the
                    // sampling stride used below.
                    p.getInt("period").takeIf { it > 0 && it < 10f } ?: 1
                }

                val transition = ArrayList<Int>()
                // The first color fades in from black because from starts at 0,0,0.
                var from = parseHexColor("#000000")
                for (c in colors) {
                    val to = toRgb(c)
                    val steps = 10
                    val rS = (to[0] - from[0]) / steps.toFloat()
                    val gS = (to[1] - from[1]) / steps.toFloat()
                    val bS = (to[2] - from[2]) / steps.toFloat()

                    var r = from[0].toFloat()
                    var g = from[1].toFloat()
                    var b = from[2].toFloat()
                    // Each color adds 10 entries, starting at from and stopping one step short of
                    // to, so two colors give 20 entries.
                    for (i in 1..steps) {
                        transition.add(packRgb(r.toInt(), g.toInt(), b.toInt()))
                        r += rS; g += gS; b += bS
                    }
                    from = to
                }
                // Period 3 over 20 entries keeps indices 0, 3 … 18, which is 7 colors.
                for (i in transition.indices step period) pattern.colors.add(transition[i])
                // postColor is appended once after sampling, so period does not apply to it.
                if (p.has("postColor")) {
                    val po = toRgb(p.getJSONObject("postColor"))
                    pattern.colors.add(packRgb(po[0], po[1], po[2]))
                }
            }
        }

        // Integer division, then the cap: 3000 over 30 colors gives 100, and 5000 over 2 gives
        // 2500, which becomes 1000. An empty colors list throws ArithmeticException here.
        val per = min(duration / pattern.colors.size, 1000)
        pattern.duration = per
        return pattern
    }


    fun readPatternJson(context: Context): JSONObject {
        // The asset is read on each call; use closes the reader.
        val json = context.assets.open("LedColor/ColorPattern.json")
            .bufferedReader().use { it.readText() }
        return JSONObject(json)
    }


    fun toRgb(c: JSONObject): IntArray =
        intArrayOf(c.getInt("r"), c.getInt("g"), c.getInt("b"))
    fun parseHexColor(hex: String): IntArray {
        val v = hex.replace("#", "")
        // After '#' is removed, six hex digits are required, or substring throws.
        return intArrayOf(v.substring(0,2).toInt(16), v.substring(2,4).toInt(16), v.substring(4,6).toInt(16))
    }

    /**
     * Channels must be in 0..255, because the shifts apply no masking.
     */
    fun packRgb(r: Int, g: Int, b: Int): Int =
        (r shl 16) or (g shl 8) or b



    @JvmStatic
    fun interpolateColors(colors: ArrayList<JSONObject>): ArrayList<Int> {
        val result = ArrayList<Int>()

        // White is fixed as the midpoint and parsed into r.
        var current = "#FFFFFF"
        current = current.replace("#", "")

        val r = IntArray(3)
        for (i in 0..2) {
            val index = i * 2
            r[i] = current.substring(index, index + 2).toInt(16)
        }

        for (colorIndex in colors.indices) {
            val next: JSONObject

            // The last color wraps to the first, so the sequence loops.
            if ((colorIndex + 1) >= colors.size) {
                next = colors[0]
            } else {
                next = colors[colorIndex + 1]
            }

            val currentInt = intArrayOf(
                colors[colorIndex].getInt("r"),
                colors[colorIndex].getInt("g"),
                colors[colorIndex].getInt("b")
            )
            val nextInt = intArrayOf(
                next.getInt("r"),
                next.getInt("g"),
                next.getInt("b")
            )

            val currentInt1 =
                (currentInt[0] shl 16) or (currentInt[1] shl 8) or currentInt[2]
            result.add(currentInt1)
            result.add(currentInt1)
            result.add(currentInt1)
            result.add(currentInt1)
            result.add(currentInt1)

            // Fade from the current color towards white, then from white towards the next color
            val slotStep = (r[0] - currentInt[0]) / 5
            val greenStep = (r[1] - currentInt[1]) / 5
            val blueStep = (r[2] - currentInt[2]) / 5

            var r1 = currentInt[0].toFloat()
            var g1 = currentInt[1].toFloat()
            var b1 = currentInt[2].toFloat()
            for (y in 1..5) {
                result.add(
                    ((r1.toInt() shl 16) or (g1.toInt() shl 8) or b1.toInt())
                )
                r1 += slotStep
                g1 += greenStep
                b1 += blueStep
            }

            // Toward a next red of 0 the step is -51, which gives 255, 204, 153, 102, 51.
            val firstStep = (nextInt[0] - r[0]) / 5
            val secondStep = (nextInt[1] - r[1]) / 5
            val thirdStep = (nextInt[2] - r[2]) / 5
            var firstValue = r[0].toFloat()
            var secondValue = r[1].toFloat()
            var thirdValue = r[2].toFloat()
            for (y in 1..5) {
                result.add((firstValue.toInt() shl 16) or (secondValue.toInt() shl 8) or thirdValue.toInt())
                firstValue += firstStep
                secondValue += secondStep
                thirdValue += thirdStep
            }
        }
        return result
    }
}
