/*
 * Gson request body carrying one nullable uid, sent under the key uid.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class DownloadCountRequestModel(
    @SerializedName("uid")
    var uid: String?
)
