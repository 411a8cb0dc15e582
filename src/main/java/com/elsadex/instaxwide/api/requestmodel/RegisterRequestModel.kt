/*
 * Registration request body serialized by Gson; property smartPhoneId goes out under the JSON key
 * deviceId.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

data class RegisterRequestModel(
    @SerializedName("deviceId")
    var smartPhoneId: String,
    @SerializedName("hashedPassword")
    var hashedPassword: String,
    @SerializedName("country")
    var country: String,
    @SerializedName("productId")
    var productId: String
)
