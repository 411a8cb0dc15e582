package app.api

import app.net.callback.w0.ResultCallbacks
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Response

/** Reports a store_file answer: 0 for a 2xx answer, else its HTTP status code. */
class ProfileResultCallback(private val callback: ResultCallbacks) : Consumer<Response<ResponseBody>> {
    override fun accept(response: Response<ResponseBody>) {
        callback.onServerResult(if (response.isSuccessful) 0 else response.code())
    }
}
