/*
 * One short and long URL pair inside ShortLinkResponseModel.shortUrls.
 */
package com.elsadex.instaxwide.api.responsemodel

import com.google.gson.annotations.SerializedName

data class ShortUrl(
    @SerializedName("ShortUrl")
    var shortUrl: String,
    @SerializedName("LongUrl")
    var longUrl: String
)
