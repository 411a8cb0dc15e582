/*
 * Pairs a saved audio name with its uid, both mutable and null by default.
 */
package com.elsadex.instaxwide.model

data class DownloadInfoModel(
    var savedAudioName: String? = null,
    var soundChekiUid: String? = null
)
