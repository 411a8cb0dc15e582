package app.api

import android.os.Build
import app.dialog.Md5Hasher
import app.net.api.v0.RestoreApi
import app.net.callback.w0.ResultCallbacks
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.File
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Broker to web api
 * @class ApiClient
 * @object
 */
object ApiClient {

    // HTTP communication (retrofit)
    private var retrofit: q.a0

    var isProduction = false
    var storeToken: String? = null

    /**
     * Runs once, on first access to ApiClient; every later call reuses the client built here.
     */
    init {
        val country = Locale.getDefault().country

        // A JSONException leaves deviceInfo partly filled instead of failing initialisation.
        val deviceInfo = JSONObject().apply {
            try {
                val logInfo = JSONObject().apply {
                    put("applicationType", "android")
                    put("applicationVersion", "41.1.4.0")
                    put("os", Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name)
                    put("osVersion", Build.VERSION.RELEASE)
                    put("deviceName", "${Build.MANUFACTURER} ${Build.MODEL}")
                }
                put("logInfo", logInfo)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        val deviceDetails = deviceInfo.toString()

        val builder = q.a0.b_2().apply {
            a("https://api.example/storage/api/")

            val t = q.f0.a.f.b()
            e.add(t)

            d.add(q.g0.a.a.c())

            c(
                n.w(
                    n.w.b_2().apply {
                        b(30L, TimeUnit.SECONDS)
                        a(30L, TimeUnit.SECONDS)
                        d_3.add(ApiKeyInterceptor())
                    }
                )
            )
        }

        retrofit = builder.b()
    }

    /**
     * Sends file as a multipart upload with its MD5 checksum, key and storeToken; the result
     * arrives through callback. With no storeToken nothing is sent and callback gets 1017 at once.
     */
    fun uploadImage(key: String, file: File, callback: ResultCallbacks) {
        storeToken?.let {
            val client = retrofit.b(RestoreApi::class.java)
            val media = n.u.b("image/*")
            val requestFile = n.c0(media, file)
            client.uploadStoreFile(
                n.v.b_2.b("checkSum", Md5Hasher.computeMd5(file, false)),
                n.v.b_2.b("key", key),
                n.v.b_2.b("storeToken", it),
                n.v.b_2.c("formFile", file.name, requestFile)
            ).h(j.c.s.a.a.a())
                .l(j.c.y.a.b)
                .j(
                    ProfileResultCallback(callback),
                    BackupErrorCallback(callback, this@ApiClient),
                    j.c.w.b.a.c,
                    j.c.w.b.a.d
                )
            // Keeps the 1017 fallback from also firing once the request is made.
            return
        }

        callback.invokeServerResultDefault(1017)
    }

    /**
     * HTTP errors keep their status code, for example 404. Socket timeouts give 1030, and anything
     * else gives 1012.
     */
    fun errorCodeOf(t: Throwable): Int {
        return when (t) {
            is HttpException -> t.code()
            is java.net.SocketTimeoutException -> 1030
            else -> 1012
        }
    }

}
