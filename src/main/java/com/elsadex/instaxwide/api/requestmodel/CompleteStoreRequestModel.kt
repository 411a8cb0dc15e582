/*
 * Gson request body pairing a mail address with a store token, both non-null.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class CompleteStoreRequestModel(
    @SerializedName("mailAddress")
    var mailAddress: String,

    @SerializedName("storeToken")
    var storeToken: String
)
