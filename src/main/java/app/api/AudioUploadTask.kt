package app.api

import app.net.api.v0.DataApi
import app.net.callback.w0.ExtendedServerCallback
import okhttp3.MultipartBody
import java.io.File

/** Uploads a sound QR's recording (data/uploadAudio) under uid with its download setting ("0"/"1"). */
class AudioUploadTask(
    client: ApiClient,
    file: File,
    callback: ExtendedServerCallback,
    private val uid: String?,
    private val downloadStatus: String
) : FileUploadTask(client, file, callback, "audio", "audio") {
    override fun send(api: DataApi, token: String, md5: String, part: MultipartBody.Part) =
        api.uploadAudio(token, client.deviceInfo, uid ?: "", downloadStatus, md5, part)
}
