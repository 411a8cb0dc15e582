/*
 * Gson request body pairing a mail address with a restore password, both non-null strings.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class GenerateRestoreTokenRequestModel(
    @SerializedName("mailAddress")
    var mailAddress: String,

    @SerializedName("restorePassword")
    var restorePassword: String
)
