package com.elsadex.instaxwide.model

/**
 * DataBase Backup model
 */
data class BackupDataModel(
        var imageName: String? = null,
        var imageType: Int? = null,
        var printedDate: String? = null,
        var urlInputInfo: UrlInputInfoModel? = null,
        var mapPrintInfo: MapPrintInfoModel? = null,
        var soundChekiInfo: SoundChekiInfoModel? = null,
        var customTextInfo: CustomTextInfoModel? = null,
        var downloadInfo: DownloadInfoModel? = null
)
