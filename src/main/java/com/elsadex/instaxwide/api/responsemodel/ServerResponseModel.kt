/*
 * Generic server reply with a message, numeric status and optional string payload.
 */
package com.elsadex.instaxwide.api.responsemodel

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor.
 */
data class ServerResponseModel(
    @SerializedName("message")
    var responseMessage: String = "",
    @SerializedName("status")
    var statusCode: Int = -111,
    @SerializedName("data")
    var responseData: String? = null,
)
