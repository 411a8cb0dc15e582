/*
 * Gson request body in which smartPhoneId is sent under the JSON key deviceId, alongside
 * hashedPassword.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class LoginRequestModel(
    @SerializedName("deviceId")
    var smartPhoneId: String,


    @SerializedName("hashedPassword")
    var hashedPassword: String


)
