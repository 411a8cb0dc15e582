package app.api

import app.net.callback.w0.BackUpTokenCallback
import com.elsadex.instaxwide.api.responsemodel.BackUpTokenResponseModel
import retrofit2.Response
import io.reactivex.functions.Consumer

/** Keeps the store token of a `store` answer for the uploads that follow and reports 0; an answer without a token reports its HTTP code. */
class BackupTokenSuccessHandler(private val client: ApiClient, private val callback: BackUpTokenCallback) : Consumer<Response<BackUpTokenResponseModel>> {
    override fun accept(response: Response<BackUpTokenResponseModel>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            client.storeToken = body.storeToken
            callback.onBackUpToken(0, body)
        } else {
            callback.onBackUpToken(response.code())
        }
    }
}
