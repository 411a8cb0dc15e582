/*
 * Gson request body in which printerId is sent under the JSON key cameraId.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * firmwareVersion alone is nullable and defaults to null, so a caller may omit it; the other four
 * must be given.
 */
data class RegisterPrinterRequestModel(
    @SerializedName("cameraId")
    var printerId: String,

    @SerializedName("firmwareVersion")
    var firmwareVersion: String? = null,

    @SerializedName("country")
    var country: String,

    @SerializedName("cameraColor")
    var cameraColor: String,

    @SerializedName("productId")
    var productId:String

)
