/*
 * Reads JSON ints or strings, returning the given default when the key is absent.
 */
package app.dialog

import org.json.JSONObject

fun JSONObject.getIntOrDefault(key: String, default: Int) =
    if (has(key)) getInt(key) else default

fun JSONObject.getStringOrDefault(key: String, default: String) =
    if (has(key)) getString(key) else default
