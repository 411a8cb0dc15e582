/*
 * Wraps a single mutable QR code URL, which is null by default.
 */
package com.elsadex.instaxwide.model

data class MapPrintInfoModel(
    var qrCodeUrl: String? = null,
)
