/*
 * Retrofit service with one POST to user/registerCamera, sending the token as the Authorization
 * header and a printer registration model as the body.
 */
package app.net.api.v0

import com.elsadex.instaxwide.api.requestmodel.RegisterPrinterRequestModel
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface CameraRegisterApi {
    @POST("user/registerCamera")
    fun registerCamera(@Header("Authorization") token: String, @Body requestModel: RegisterPrinterRequestModel):  Observable<ServerResponseModel>
}
