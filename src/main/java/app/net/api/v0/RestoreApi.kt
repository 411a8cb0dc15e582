/*
 * Backup and restore calls. JSON POSTs exchange request models for a restore token, a raw file,
 * key-file info or a completion result. store_file uploads four multipart parts, and store fetches
 * a backup token with no arguments. No method here sends an Authorization header.
 */
package app.net.api.v0

import com.elsadex.instaxwide.api.requestmodel.CompleteStoreRequestModel
import com.elsadex.instaxwide.api.requestmodel.GenerateRestoreTokenRequestModel
import com.elsadex.instaxwide.api.requestmodel.GetRestoreFileRequestModel
import com.elsadex.instaxwide.api.requestmodel.GetRestoreKeyFileRequestModel
import com.elsadex.instaxwide.api.responsemodel.BackUpTokenResponseModel
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import com.elsadex.instaxwide.api.responsemodel.FileInfoJsonModel
import com.elsadex.instaxwide.api.responsemodel.RestoreTokenResponseModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit service for the backup and restore endpoints. Each method returns an Observable of the decoded
 * body and does not issue the request itself.
 */
interface RestoreApi {
    @Headers("Content-Type: application/json")
    @POST("restore")
    fun generateRestoreToken(@Body requestModel: GenerateRestoreTokenRequestModel): Observable<RestoreTokenResponseModel>

    /**
     * getRestoreFile and getRestoreKeyFile post to the same restore_file path. They differ in
     * request model and in whether the body stays raw or is decoded into FileInfoJsonModel.
     */
    @Headers("Content-Type: application/json")
    @POST("restore_file")
    fun getRestoreFile(@Body requestModel: GetRestoreFileRequestModel): Observable<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("restore_file")
    fun getRestoreKeyFile(@Body requestModel: GetRestoreKeyFileRequestModel): Observable<FileInfoJsonModel>

    @Headers("Content-Type: application/json")
    @POST("complete_store")
    fun completeStore(@Body requestModel: CompleteStoreRequestModel): Observable<BackupCompletedResponse>

    /**
     * Host, uid and key travel as parts alongside the file. Wrapping the result in Response lets
     * the caller read the status code and headers.
     */
    @Multipart
    @POST("store_file")
    fun uploadStoreFile(
        @Part host: MultipartBody.Part,
        @Part uid: MultipartBody.Part,
        @Part key: MultipartBody.Part,
        @Part file: MultipartBody.Part
    ): Observable<Response<ResponseBody>>

    /**
     * Also wrapped in Response, so an error status reaches the caller.
     */
    @GET("store")
    fun getBackUpToken(): Observable<Response<BackUpTokenResponseModel>>

}
