package app.api

import app.net.api.v0.DataApi
import app.net.callback.w0.ExtendedServerCallback
import okhttp3.MultipartBody
import java.io.File

/** Uploads a text QR's text file (data/UploadTextFile) under uid with its download setting ("0"/"1"). */
class TextUploadTask(
    client: ApiClient,
    file: File,
    callback: ExtendedServerCallback,
    private val uid: String?,
    private val downloadStatus: String
) : FileUploadTask(client, file, callback, "file", "text") {
    override fun send(api: DataApi, token: String, md5: String, part: MultipartBody.Part) =
        api.uploadTextFile(token, client.deviceInfo, uid ?: "", downloadStatus, md5, part)
}
