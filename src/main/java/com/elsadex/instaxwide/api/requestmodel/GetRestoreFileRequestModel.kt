/*
 * Gson request body sending a key and a restore token, both non-null.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class GetRestoreFileRequestModel(
    @SerializedName("key")
    var key: String,
    @SerializedName("restoreToken")
    var restoreToken: String
)
