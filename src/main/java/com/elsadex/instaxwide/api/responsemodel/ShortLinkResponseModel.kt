/*
 * Short-link service reply with a result code, optional error message and list.
 */
package com.elsadex.instaxwide.api.responsemodel

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * All parameters have defaults, so Gson keeps them when keys are absent.
 */
data class ShortLinkResponseModel(
    @SerializedName("Code")
    var code: Int = -1,
    @SerializedName("ErrMsg")
    var errorMessage: String? = null,
    @SerializedName("ShortUrls")
    var shortUrls: ArrayList<ShortUrl>? = null
)
