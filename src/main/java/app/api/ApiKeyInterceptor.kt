package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the web API's key header to every request. The key and its header name are not part of
 * the app's sources; they come from the settings "weldevik.api.keyHeader" / "weldevik.api.key",
 * and without them requests go out unchanged.
 */
class ApiKeyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val header = System.getProperty("weldevik.api.keyHeader")
        val key = System.getProperty("weldevik.api.key")
        if (header.isNullOrEmpty() || key.isNullOrEmpty()) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().header(header, key).build())
    }
}
