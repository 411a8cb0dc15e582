/*
 * Device registration and login: each POSTs its request model with only a Log header and no
 * Authorization header, emitting the shared server response model.
 */
package app.net.api.v0

import com.elsadex.instaxwide.api.requestmodel.LoginRequestModel
import com.elsadex.instaxwide.api.requestmodel.RegisterRequestModel
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface UserApi {
    @POST("user/registerDevice")
    fun registerDevice(@Header("Log") log: String,@Body registerRequestModel: RegisterRequestModel): Observable<ServerResponseModel>

    @POST("user/login")
    fun login(@Header("Log") log: String, @Body loginRequestModel: LoginRequestModel): Observable<ServerResponseModel>

}
