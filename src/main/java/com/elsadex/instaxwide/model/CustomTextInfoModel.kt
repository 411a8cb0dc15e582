/*
 * Holds a custom-text record as mutable, nullable properties, with the equality, hashing and copy
 * that a data class gives.
 */
package com.elsadex.instaxwide.model

/**
 * All parameters have defaults, so it can be built with no arguments; downloadEnabled starts at 1
 * and every other field starts at null.
 */
data class CustomTextInfoModel(
    var customTextUid: String? = null,
    var imageNameWithoutQRCode: String? = null,
    var savedTextName: String? = null,
    var textUploaded: Int? = null,
    var imageUploaded: Int? = null,
    var expiryDate: String? = null,
    var chinaPassword: String? = null,
    var appRegion: Int? = null,
    var printerId: String? = null,
    var firmwareVersion: String? = null,
    var printerColor: String? = null,
    var downloadEnabled: Int? = 1
)
