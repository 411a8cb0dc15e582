/*
 * Gson request body: each property is written under its SerializedName key, so
 * lastConnectedPrinterId is sent as cameraId.
 */
package com.elsadex.instaxwide.api.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * All five fields are nullable.
 */
data class AnalyticStatusRequestModel(
    @SerializedName("smartphoneId")
    var smartphoneId: String?,

    @SerializedName("cameraId")
    var lastConnectedPrinterId: String?,

    @SerializedName("platform")
    var platform: String?,

    @SerializedName("analyticsStatus")
    var analyticsStatus: Boolean?,

    @SerializedName("country")
    var country: String?
)
