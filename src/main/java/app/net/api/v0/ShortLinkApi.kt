/*
 * Posts a whole list of short-link requests in one call, authenticated by a dwz-token header, and
 * emits a single response for the batch.
 */
package app.net.api.v0

import com.elsadex.instaxwide.api.requestmodel.ShortLinkRequestModel
import com.elsadex.instaxwide.api.responsemodel.ShortLinkResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ShortLinkApi {
    @Headers("Content-Type: application/json")
    @POST("short-urls")
    fun createShortUrls(@Header("dwz-token") token:String, @Body requestModel: List<ShortLinkRequestModel>): Observable<ShortLinkResponseModel>
}
