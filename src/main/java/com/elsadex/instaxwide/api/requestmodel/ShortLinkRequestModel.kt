/*
 * Gson request body asking to shorten one URL, using capitalized JSON keys.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class ShortLinkRequestModel(
    @SerializedName("LongUrl")
    var longUrl: String,
    @SerializedName("TermOfValidity")
    var validity: String
)
