package app.api

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends requests built on [builtBase] to the base URL the setting "weldevik.api.baseUrl" names at
 * the time of the request, so a setting made after ApiClient was built still takes effect. Without
 * the setting, or for other URLs, requests go out unchanged.
 */
class BaseUrlInterceptor(private val builtBase: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty("weldevik.api.baseUrl")
        val url = request.url().toString()
        if (base.isNullOrEmpty() || base == builtBase || !url.startsWith(builtBase)) {
            return chain.proceed(request)
        }
        val target = HttpUrl.parse(base + url.substring(builtBase.length)) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(target).build())
    }
}
