/*
 * GETs whatever URL the caller passes and emits the raw response body.
 */
package app.net.api.v0

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface FileDownloadApi {
    @GET
    fun downloadFile(@Url url:String):Observable<ResponseBody>
}
