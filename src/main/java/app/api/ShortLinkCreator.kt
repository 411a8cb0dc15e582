package app.api

import app.net.api.v0.ShortLinkApi
import com.elsadex.instaxwide.api.requestmodel.ShortLinkRequestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Shortens longUrl with the short-link service (POST short-urls). The service's address and its
 * dwz-token are not in the app's sources: they come from the settings "weldevik.shortlink.baseUrl"
 * and "weldevik.shortlink.token". callback gets (0, short URL, null) on success, else the
 * service's code or the client's error code, no URL and the error text.
 */
class ShortLinkCreator(val longUrl: String) {

    fun shortenUrl(callback: (Int, String?, String?) -> Unit) {
        Retrofit.Builder()
            .baseUrl(System.getProperty("weldevik.shortlink.baseUrl", "https://dwz.example/api/v3/")!!)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ShortLinkApi::class.java)
            .createShortUrls(System.getProperty("weldevik.shortlink.token", "")!!, listOf(ShortLinkRequestModel(longUrl, "long-term")))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                val shortUrl = response.shortUrls?.firstOrNull()?.shortUrl
                if (response.code == 0 && shortUrl != null) callback(0, shortUrl, null)
                else callback(if (response.code == 0) ApiClient.errorCodeOf(Exception()) else response.code, null, response.errorMessage)
            }, { error -> callback(ApiClient.errorCodeOf(error), null, error.message) })
    }
}
