/*
 * Retrofit service for the authenticated data endpoints: multipart uploads of images, audio and a
 * text file, plus POSTs for download counts, analytics status and user-data deletion. Each method
 * takes the token as the Authorization header and returns an RxJava Observable of the shared
 * server response model, so nothing is sent until it is subscribed. Metadata such as Log, Uid and
 * Checksum travels in HTTP headers, not in the body.
 */
package app.net.api.v0

import com.elsadex.instaxwide.api.requestmodel.AnalyticStatusRequestModel
import com.elsadex.instaxwide.api.requestmodel.DownloadCountRequestModel
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * JvmSuppressWildcards stops Kotlin from emitting wildcard generic types in the Java signatures
 * that Retrofit reads by reflection.
 */
@JvmSuppressWildcards
interface DataApi {
    /**
     * Exactly one file part is sent. The camera identifier arrives in the driveId parameter but
     * goes out under the CameraId header.
     */
    @Multipart
    @POST("data/uploadImages")
    fun uploadImages(@Header("Authorization") token:String,
                        @Header("Log") log:String,
                        @Header("Uid") uid:String,
                        @Header("Password") password: String,
                        @Header("CameraId") driveId:String,
                        @Header("AppVer") appVer:String,
                        @Header("FwVer") fwVer:String,
                        @Header("RetentionPeriod") retentionPeriod: String,
                        @Header("Checksum") checksum:String,
                        @Header("CameraColor") cameraColor: String,
                        @Part images: MultipartBody.Part): Observable<ServerResponseModel>

    @POST("data/updateVideoDownloadCount")
    fun updateVideoDownloadCount(@Header("Authorization") token: String,
                                         @Body requestModel: DownloadCountRequestModel):Observable<ServerResponseModel>

    @Multipart
    @POST("data/uploadAudio")
    fun uploadAudio(@Header("Authorization") token:String,
                     @Header("Log") log:String, @Header("Uid") uid:String,
                     @Header("DownloadStatus") downloadStatus:String,  @Header("Checksum") checksum:String,
                     @Part audio: MultipartBody.Part): Observable<ServerResponseModel>

    /**
     * Uid is the only nullable header in this service, and the request has no body, only headers.
     */
    @POST("data/deleteUserData")
    fun deleteUserData(@Header("Authorization") token: String, @Header("Uid") uid: String?, @Header("Log") log:String): Observable<ServerResponseModel>

    @POST("user/addAnalyticsStatus")
    fun addAnalyticsStatus(@Header("Authorization") token: String,
                                   @Body requestModel: AnalyticStatusRequestModel): Observable<ServerResponseModel>

    /**
     * Same header set and single-part shape as uploadAudio, but for a text file.
     */
    @Multipart
    @POST("data/UploadTextFile")
    fun uploadTextFile(@Header("Authorization") token:String, @Header("Log") log:String,
                        @Header("Uid") uid:String,
                        @Header("DownloadStatus") downloadStatus:String,  @Header("Checksum") checksum:String,
                        @Part file: MultipartBody.Part):Observable<ServerResponseModel>
}
