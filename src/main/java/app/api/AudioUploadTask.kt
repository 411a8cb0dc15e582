package app.api

import app.dialog.Md5Hasher
import app.dialog.ResultCode
import app.net.api.v0.DataApi
import app.net.callback.w0.ExtendedServerCallback
import app.registration.ProgressFileRequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

/**
 * Uploads a sound QR's recording (data/uploadAudio) under uid with its download setting ("0"/"1") once a token
 * arrives; progress goes to callback.onCode, the answer to onServerResponse.
 */
class AudioUploadTask(
    private val client: ApiClient,
    private val file: File,
    private val callback: ExtendedServerCallback,
    private val uid: String?,
    private val downloadStatus: String
) : UploadTask {
    override fun invoke(resultCode: ResultCode, token: String?) {
        if (resultCode != ResultCode.SERVER_SUCCESS || token == null) {
            callback.onServerResponse(resultCode)
            return
        }
        val part = MultipartBody.Part.createFormData("audio", file.name, ProgressFileRequestBody(file, "audio", callback))
        client.retrofit.create(DataApi::class.java)
            .uploadAudio(token, client.deviceInfo, uid ?: "", downloadStatus, Md5Hasher.computeMd5(file, false) ?: "", part)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ResponseModelCallback(callback), ApiErrorCallback(callback, client))
    }
}
