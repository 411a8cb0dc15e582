/*
 * Holds one collage layout entry read from a JSON object; org.json getString throws JSONException
 * if any of the four keys is missing.
 */
package com.elsadex.instaxwide.model

import org.json.JSONObject

/**
 * Print Model
 */
class CollagePrintModel(json: JSONObject) {
    var thumbnailLarge = ""
    var thumbnailSmall = ""
    var layoutFile = ""
    var name = ""

    init {
        this.thumbnailLarge = json.getString("thumbnail_large")
        this.thumbnailSmall = json.getString("thumbnail_small")
        this.layoutFile = json.getString("layout_file")
        this.name = json.getString("name")
    }
}
