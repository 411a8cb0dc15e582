/*
 * Bundles one record's identifiers, numeric values and printer details into a single mutable data
 * holder.
 */
package com.elsadex.instaxwide.model

/**
 * Every property is nullable and defaults to null, so a no-argument instance can be filled in
 * later.
 */
data class SoundChekiInfoModel(
    var soundChekiUid: String? = null,
    var imageNameWithoutQRCode: String? = null,
    var savedAudioName: String? = null,
    var audioUploaded: Int? = null,
    var imageUploaded: Int? = null,
    var expiryDate: String? = null,
    var chinaPassword: String? = null,
    var appRegion: Int? = null,
    var downloadEnabled: Int? = null,

    var printerId: String? = null,
    var firmwareVersion: String? = null,
    var printerColor: String? = null,
)
