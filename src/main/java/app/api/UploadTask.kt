package app.api

import app.dialog.Md5Hasher
import app.dialog.ResultCode
import app.net.api.v0.DataApi
import app.net.callback.w0.ExtendedServerCallback
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import app.registration.ProgressFileRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

/** An upload that runs once RegistrationService has a token: invoked with the token result. */
interface UploadTask : (ResultCode, String?) -> Unit

/**
 * Uploads file as multipart field once a token arrives (send names the endpoint); progress goes to
 * callback.onCode, the answer to onServerResponse.
 */
abstract class FileUploadTask(
    protected val client: ApiClient,
    private val file: File,
    private val callback: ExtendedServerCallback,
    private val field: String,
    private val type: String
) : UploadTask {
    protected abstract fun send(api: DataApi, token: String, md5: String, part: MultipartBody.Part): Observable<ServerResponseModel>

    override fun invoke(resultCode: ResultCode, token: String?) {
        if (resultCode != ResultCode.SERVER_SUCCESS || token == null) {
            callback.onServerResponse(resultCode)
            return
        }
        val part = MultipartBody.Part.createFormData(field, file.name, ProgressFileRequestBody(file, type, callback))
        send(client.retrofit.create(DataApi::class.java), token, Md5Hasher.computeMd5(file, false) ?: "", part)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ResponseModelCallback(callback), ApiErrorCallback(callback, client))
    }
}
