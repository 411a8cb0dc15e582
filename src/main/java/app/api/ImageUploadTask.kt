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
 * Uploads a printed image (data/uploadImages) with its uid, password, printer and app details
 * once a token arrives; progress goes to callback.onCode, the answer to onServerResponse.
 */
class ImageUploadTask(
    private val client: ApiClient,
    private val file: File,
    private val callback: ExtendedServerCallback,
    private val uid: String?,
    private val password: String?,
    private val cameraId: String?,
    private val appVer: String,
    private val fwVer: String?,
    private val retentionPeriod: String,
    private val cameraColor: String?
) : UploadTask {
    override fun invoke(resultCode: ResultCode, token: String?) {
        if (resultCode != ResultCode.SERVER_SUCCESS || token == null) {
            callback.onServerResponse(resultCode)
            return
        }
        val part = MultipartBody.Part.createFormData("images", file.name, ProgressFileRequestBody(file, "image", callback))
        client.retrofit.create(DataApi::class.java)
            .uploadImages(token, client.deviceInfo, uid ?: "", password ?: "", cameraId ?: "", appVer, fwVer ?: "",
                retentionPeriod, Md5Hasher.computeMd5(file, false) ?: "", cameraColor ?: "", part)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ResponseModelCallback(callback), ApiErrorCallback(callback, client))
    }
}
