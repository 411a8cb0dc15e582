/*
 * Gson request body with the same fields and JSON keys as GetRestoreFileRequestModel: key and
 * restoreToken.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class GetRestoreKeyFileRequestModel(
    @SerializedName("key")
    var key: String,
    @SerializedName("restoreToken")
    var restoreToken: String
)
