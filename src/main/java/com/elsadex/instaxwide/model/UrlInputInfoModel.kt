/*
 * Wraps one nullable URL string, which is null unless set.
 */
package com.elsadex.instaxwide.model

data class UrlInputInfoModel(
    var qrCodeUrl: String? = null,
)
