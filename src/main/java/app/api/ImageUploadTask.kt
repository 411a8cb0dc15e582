/*
 * Supplies the image endpoint call to FileUploadTask, which builds the multipart "images" part
 * with type "image", computes the MD5 and calls send once a token arrives.
 */
package app.api

import app.net.api.v0.DataApi
import app.net.callback.w0.ExtendedServerCallback
import okhttp3.MultipartBody
import java.io.File

/** Uploads a printed image (data/uploadImages) with its uid, password, printer and app details. */
class ImageUploadTask(
    client: ApiClient,
    file: File,
    callback: ExtendedServerCallback,
    private val uid: String?,
    private val password: String?,
    private val cameraId: String?,
    private val appVer: String,
    private val fwVer: String?,
    private val retentionPeriod: String,
    private val cameraColor: String?
) : FileUploadTask(client, file, callback, "images", "image") {
    /**
     * Each nullable value goes out as an empty string, while appVer and retentionPeriod pass as
     * given.
     */
    override fun send(api: DataApi, token: String, md5: String, part: MultipartBody.Part) =
        api.uploadImages(token, client.deviceInfo, uid ?: "", password ?: "", cameraId ?: "", appVer, fwVer ?: "",
            retentionPeriod, md5, cameraColor ?: "", part)
}
