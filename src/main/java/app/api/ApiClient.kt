/*
 * Builds the single Retrofit client shared by the app's API calls. It also holds the session state
 * those calls read: the store token, the transfer-busy flag, the country and a device-info JSON
 * string. The init block runs once and fills in the country and device info, then builds Retrofit
 * with a base URL, RxJava2 and Gson support, 30-second timeouts and two interceptors. Downloads
 * and uploads run on the IO scheduler and deliver results on the main thread. Errors are turned
 * into numeric codes by errorCodeOf.
 */
package app.api

import android.os.Build
import app.dialog.Md5Hasher
import app.net.api.v0.RestoreApi
import app.net.callback.w0.ResultCallbacks
import app.dialog.ResultCode
import app.net.api.v0.FileDownloadApi
import app.net.callback.w0.StringCallback
import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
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
    var retrofit: Retrofit

    var isProduction = false
    /**
     * Must be set before uploadImage, which reports 1017 and sends nothing while this is null.
     */
    var storeToken: String? = null
    /**
     * Has no storage of its own: reads and writes go to storeToken.
     */
    var backupToken: String?
        get() = storeToken
        set(value) { storeToken = value }
    @JvmField var transferInProgress = false
    /**
     * Reads and writes the same flag as transferInProgress, so callers using either name see one
     * value.
     */
    var isTransferInProgress: Boolean
        get() = transferInProgress
        set(value) { transferInProgress = value }
    /**
     * Both fields return the object itself, so they give the same singleton as getInstance().
     */
    @JvmField val instance: ApiClient = this
    @JvmField val EMPTY: ApiClient = this
    var country: String = ""
    var deviceInfo: String = ""

    /** Read by BaseActivity before it opens a pending sound link: busy while a backup or restore transfers. */
    val status = Status()

    class Status {
        // Returns true exactly while transferInProgress is set.
        val available: Boolean get() = transferInProgress
    }

    fun getInstance(): ApiClient = this

    /**
     * Maps a throwable to a ResultCode through errorCodeOf. For example, a SocketTimeoutException
     * becomes ResultCode.fromValue(1030).
     */
    fun toResultCode(t: Throwable): ResultCode = ResultCode.fromValue(errorCodeOf(t))

    /**
     * Downloads url into the app's .Images (isImage) or .Audios folder as fileName; see
     * FileDownloadCallback.
     */
    fun fetchLinkInfo(context: Context, url: String, fileName: String, isImage: Boolean, callback: StringCallback) {
        retrofit.create(FileDownloadApi::class.java).downloadFile(url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(FileDownloadCallback(context, fileName, isImage, callback), {
                // Any download error is reported as a failure of the kind being fetched: the image
                // code when isImage is true, otherwise the audio code.
                callback.onString(if (isImage) ResultCode.VIDEO_IMAGE_DOWNLOAD_FAILED else ResultCode.VIDEO_AUDIO_DOWNLOAD_FAILED)
            })
    }

    init {
        country = Locale.getDefault().country

        val deviceInfo = JSONObject().apply {
            try {
                val logInfo = JSONObject().apply {
                    put("applicationType", "android")
                    put("applicationVersion", "41.1.4.0")
                    // Finds the Build.VERSION_CODES constant whose value equals the running SDK
                    // level and sends that constant's name. runCatching skips fields that cannot
                    // be read as an int. If nothing matches, the value is null.
                    put("os", Build.VERSION_CODES::class.java.fields.firstOrNull { runCatching { it.getInt(null) }.getOrNull() == Build.VERSION.SDK_INT }?.name)
                    put("osVersion", Build.VERSION.RELEASE)
                    put("deviceName", "${Build.MANUFACTURER} ${Build.MODEL}")
                }
                put("logInfo", logInfo)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        this.deviceInfo = deviceInfo.toString()

        val builder = Retrofit.Builder().apply {
            // A JVM system property can override the base URL. The same base is passed to
            // BaseUrlInterceptor so that both use one value.
            val base = System.getProperty("weldevik.api.baseUrl", "https://api.example/storage/api/")!!
            baseUrl(base)

            val t = RxJava2CallAdapterFactory.create()
            addCallAdapterFactory(t)

            addConverterFactory(GsonConverterFactory.create())

            client(
                (
                    OkHttpClient.Builder().apply {
                        readTimeout(30L, TimeUnit.SECONDS)
                        connectTimeout(30L, TimeUnit.SECONDS)
                        // Interceptors run in the order they are added, so the API-key interceptor
                        // sees each request before the base-URL interceptor does.
                        interceptors().add(ApiKeyInterceptor())
                        interceptors().add(BaseUrlInterceptor(base))
                    }.build()
                )
            )
        }

        retrofit = builder.build()
    }

    /**
     * Uploads an image file as a multipart form tagged with key and the current store token. The
     * result goes to callback through ProfileResultCallback, or through BackupErrorCallback on
     * error.
     */
    fun uploadImage(key: String, file: File, callback: ResultCallbacks) {
        storeToken?.let {
            val client = retrofit.create(RestoreApi::class.java)
            val media = MediaType.parse("image/*")
            val requestFile = RequestBody.create(media, file)
            // The MD5 checksum part is sent as an empty string when Md5Hasher returns null.
            client.uploadStoreFile(
                MultipartBody.Part.createFormData("checkSum", Md5Hasher.computeMd5(file, false) ?: ""),
                MultipartBody.Part.createFormData("key", key),
                MultipartBody.Part.createFormData("storeToken", it),
                MultipartBody.Part.createFormData("formFile", file.name, requestFile)
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    ProfileResultCallback(callback),
                    BackupErrorCallback(callback, this@ApiClient),
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
            // Returning here keeps the 1017 no-token result from also being reported after an
            // upload has started.
            return
        }

        callback.onServerResult(1017)
    }

    /**
     * An HTTP error yields its status code (a 404 gives 404), a socket timeout gives 1030, and any
     * other throwable gives 1012.
     */
    fun errorCodeOf(t: Throwable): Int {
        return when (t) {
            is HttpException -> t.code()
            is java.net.SocketTimeoutException -> 1030
            else -> 1012
        }
    }

}
