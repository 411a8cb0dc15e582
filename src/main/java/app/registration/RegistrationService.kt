/*
 * Obtains and caches a bearer token for the user account on the server. authenticate picks a path
 * from the stored smartPhoneId and the in-memory authToken: it registers a fresh device id, logs
 * in with the stored id, or returns the cached token at once. login and register hand off to each
 * other on certain result codes and retry on connection timeouts through the shared retryCount.
 * They store the token and id on success, and report other failures to Crashlytics before passing
 * the ResultCode back. Requests run on the io scheduler, and their results arrive on the Android
 * main thread.
 */
package app.registration

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log
import app.api.ApiClient
import app.api.ResponseDataCallback
import app.api.ResponseErrorCallback
import app.api.UploadTask
import app.dialog.AppPreferences
import app.dialog.ResultCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.net.api.v0.UserApi
import app.net.callback.w0.TextResultCallback
import com.elsadex.instaxwide.api.requestmodel.LoginRequestModel
import com.elsadex.instaxwide.api.requestmodel.RegisterRequestModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import printer.protocol.log.Logger

object RegistrationService {

    /**
     * The token is held only in memory, with a Bearer prefix; once it is set, authenticate returns
     * it without any network call.
     */
    var authToken: String? = null
    /**
     * This is shared by login and register; it counts consecutive timeouts and is reset to zero
     * only on success or when the retries run out.
     */
    var retryCount: Int = 0

    /**
     * Returns the object itself, so every caller shares authToken and retryCount.
     */
    fun getInstance(): RegistrationService = this

    fun authenticate(activity: Context, callback: (ResultCode, String?) -> Unit) = authenticate(activity, true, callback)

    /**
     * This is the same as the two-argument authenticate under another name, with retrying on.
     */
    fun request(context: Context, callback: (ResultCode, String?) -> Unit) = authenticate(context, true, callback)

    fun authenticate(context: Context, task: UploadTask) = authenticate(context, true, task)

    fun authenticate(context: Context, shouldRetry: Boolean = true, completion: (ResultCode, String?) -> Unit) {
        val sharedPrefesPreferences: SharedPreferences = AppPreferences.getInstance().preferences
        val userId = sharedPrefesPreferences.getString("smartPhoneId", null)
        val password = try {
            // The password is the SHA-256 digest of a fixed string, and the fold renders it as
            // lower-case hex: 32 bytes give 64 characters. The %02x pattern keeps a leading zero,
            // so byte 10 becomes 0a, while a negative byte such as -1 becomes ff.
            val bytes: ByteArray = MessageDigest.getInstance("SHA-256").digest("<password>".toByteArray())
            bytes.fold("") { str, it -> str + "%02x".format(it) }
        } catch (e: NoSuchAlgorithmException) {
            // If SHA-256 is unavailable, the string itself is used as the password instead.
            e.printStackTrace()
            Logger.info("hashing error ${Unit}")
            "<password>"
        }
        // With no stored id and no token, a new device id is registered. A stored id without a
        // token logs in. A non-blank token is returned as it is, even when no id is stored.
        if (userId.isNullOrBlank() && authToken.isNullOrBlank()) {
            val deviceId = buildDeviceId(context)
            register(deviceId, password, { apiErrorCode: ResultCode ->
                Logger.info("Registration completed!!!. Smart phone id : $userId")
                // authToken is read when the callback runs, so it holds the token set by a
                // successful register or login, and stays null after a failure.
                completion(apiErrorCode, authToken)
            }, false, context, shouldRetry)
        } else if (authToken.isNullOrBlank()) {
            Logger.info("Smartphone id: $userId")
            // userId is non-null here: a blank or null id with a blank token is already caught by
            // the first branch.
            login(userId!!, password, { apiErrorCode: ResultCode ->
                Logger.info("Login Completed!!! Smart phone id : $userId")
                completion(apiErrorCode, authToken)
            }, context, shouldRetry)
        } else {
            // No network call is made; the cached token is reported with SERVER_SUCCESS.
            completion(ResultCode.SERVER_SUCCESS, authToken)
        }
    }

    /**
     * Sends the id and password and dispatches on the ResultCode passed to onTextResult. Each
     * branch either calls callback or passes it on to a nested login or register.
     */
    fun login(smartPhoneId: String, password: String, callback: (ResultCode) -> Unit, context: Context, shouldRetry: Boolean) {
        val apiManager = ApiClient.instance
        val textResultCallback = object : TextResultCallback {
            override fun onTextResult(apiErrorCode: ResultCode, responseData: String) {
                Logger.info("User Login status : $apiErrorCode - ${apiErrorCode.value}")
                when (apiErrorCode) {
                    ResultCode.SERVER_SUCCESS -> {
                        // The response body is taken as the raw token and stored with the Bearer
                        // prefix.
                        authToken = "Bearer $responseData"
                        retryCount = 0
                        AppPreferences.getInstance().setSmartPhoneId(smartPhoneId)
                        callback(apiErrorCode)
                    }
                    ResultCode.SMS_SERVER_ERROR, ResultCode.SMS_UNDEFINED_ERROR -> {
                        // Register again under a newly generated device id
                        val deviceId = buildDeviceId(context)
                        // isReRegister true turns a later USER_ALREADY_EXIST_ERROR into a final
                        // failure instead of another login.
                        register(deviceId, password, { callback(it) }, true, context, shouldRetry)
                    }
                    ResultCode.LOGIN_USER_NOT_EXIST -> {
                        // The server does not know this id, so it is registered under the same id
                        // rather than a new one.
                        register(smartPhoneId, password, { callback(it) }, false, context, shouldRetry)
                    }
                    ResultCode.CONNECTION_TIMEOUT -> {
                        retryCount += 1
                        // Starting from a zero counter, the first two timeouts bring it to 1 and 2
                        // and retry, and the third brings it to 3 and gives up. That allows at
                        // most three attempts when shouldRetry is true, and one when it is false.
                        if (shouldRetry && retryCount <= 2) {
                            login(smartPhoneId, password, callback, context, shouldRetry)
                        } else {
                            retryCount = 0
                            val errorIsCode = 2102
                            val exception = Exception()
                            val message  = "E: $exception, err code: $errorIsCode, desc: User login failed. Maximum no of retry reached"
                            Log.e("WeldevikWide", message)
                            // apply sets the custom keys on the Crashlytics instance and returns
                            // it, so they are in place before recordException records this report.
                            FirebaseCrashlytics.getInstance().apply {
                                setCustomKey("nserror-code", errorIsCode)
                                setCustomKey("nserror-domain", "com.example.photoprinter")
                                setCustomKey("NSLocalizedDescription", "User login failed. Maximum no of retry reached")
                            }.recordException(exception)
                            callback(apiErrorCode)
                        }
                    }
                    else -> {
                        // Any other code is reported with its value as the error code and its
                        // ordinal in the message, then passed back unchanged.
                        val errorIsCode = apiErrorCode.value
                        val message = "User registration failed. ${apiErrorCode.ordinal}"
                        val exception = Exception()
                        Log.e("WeldevikWide", "E: $exception, err code: $errorIsCode, desc: $message")
                        FirebaseCrashlytics.getInstance().apply {
                            setCustomKey("nserror-code", errorIsCode)
                            setCustomKey("nserror-domain", "com.example.photoprinter")
                            setCustomKey("NSLocalizedDescription", message)
                        }.recordException(exception)
                        callback(apiErrorCode)
                    }
                }
            }
        }

        val loginModel = LoginRequestModel(smartPhoneId, password)
        // The request runs on the io scheduler and is observed on the main thread. The data
        // consumer and the error consumer both wrap textResultCallback.
        apiManager.retrofit.create(UserApi::class.java).login(apiManager.deviceInfo, loginModel)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(ResponseDataCallback(textResultCallback), ResponseErrorCallback(textResultCallback, apiManager), Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    /**
     * Registers smartPhoneId with the hashed password and the client country. Success is handled
     * as in login. USER_ALREADY_EXIST_ERROR becomes a login with the same id, unless this is a
     * re-registration, in which case it ends as a failure.
     */
    fun register(smartPhoneId: String, password: String, callback: (ResultCode) -> Unit, isReRegister: Boolean = false, context: Context, shouldRetry: Boolean = true) {
        Logger.info("user information $smartPhoneId")
        val apiManager = ApiClient.instance
        val textResultCallback = object : TextResultCallback {
            override fun onTextResult(apiErrorCode: ResultCode, responseData: String) {
                Logger.info("User Registration status : $apiErrorCode - ${apiErrorCode.value}")
                when (apiErrorCode) {
                    ResultCode.SERVER_SUCCESS -> {
                        authToken = "Bearer $responseData"
                        retryCount = 0
                        AppPreferences.getInstance().setSmartPhoneId(smartPhoneId)
                        callback(apiErrorCode)
                    }
                    ResultCode.USER_ALREADY_EXIST_ERROR -> {
                        Logger.info("User already exists in Server: $smartPhoneId")
                        if (!isReRegister) {
                            login(smartPhoneId, password, { callback(it) }, context, shouldRetry)
                        } else {
                            val errorIsCode = 2104
                            val exception = Exception()
                            val message = "E: $exception, err code: $errorIsCode, desc: User registration failed. User already exist response from server during re-register"
                            Log.e("WeldevikWide", message)
                            FirebaseCrashlytics.getInstance().apply {
                                setCustomKey("nserror-code", errorIsCode)
                                setCustomKey("nserror-domain", "com.example.photoprinter")
                                setCustomKey("NSLocalizedDescription", "User registration failed. User already exist response from server during re-register")
                            }.recordException(exception)
                            callback(apiErrorCode)
                        }
                    }
                    ResultCode.CONNECTION_TIMEOUT -> {
                        retryCount += 1
                        // The limit is the same as in login, and the counter is shared. A count
                        // reached in login carries into the register it leads to, since only
                        // success or giving up resets it.
                        if (shouldRetry && retryCount <= 2) {
                            // The retry keeps isReRegister, so a retried re-registration still
                            // treats an existing user as a failure.
                            register(smartPhoneId, password, callback, isReRegister, context, shouldRetry)
                        } else {
                            retryCount = 0
                            val errorIsCode = 2103
                            val exception = Exception()
                            val message = "E: $exception, err code: $errorIsCode, desc: User registration failed. Maximum no of retry reached"
                            Log.e("WeldevikWide", message)
                            FirebaseCrashlytics.getInstance().apply {
                                setCustomKey("nserror-code", errorIsCode)
                                setCustomKey("nserror-domain", "com.example.photoprinter")
                                setCustomKey("NSLocalizedDescription", "User registration failed. Maximum no of retry reached")
                            }.recordException(exception)
                            callback(apiErrorCode)
                        }
                    }
                    else -> {
                        val errorIsCode = apiErrorCode.value
                        val message = "User registration failed. ${apiErrorCode.ordinal}"
                        val exception = Exception()
                        Log.e("WeldevikWide", "E: $exception, err code: $errorIsCode, desc: $message")
                        FirebaseCrashlytics.getInstance().apply {
                            setCustomKey("nserror-code", errorIsCode)
                            setCustomKey("nserror-domain", "com.example.photoprinter")
                            setCustomKey("NSLocalizedDescription", message)
                        }.recordException(exception)
                        callback(apiErrorCode)
                    }
                }
            }
        }

        val registerModel =
                RegisterRequestModel(smartPhoneId, password, apiManager.country, "LinkWide")
        apiManager.retrofit.create(UserApi::class.java).registerDevice(apiManager.deviceInfo, registerModel)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ResponseDataCallback(textResultCallback), ResponseErrorCallback(textResultCallback, apiManager), Functions.EMPTY_ACTION, Functions.emptyConsumer())
    }

    /**
     * Builds a new id on every call: a fixed prefix, then the ANDROID_ID when Settings returns
     * one, then two random UUIDs of 36 characters each. Without ANDROID_ID the id is 5 + 72 = 77
     * characters.
     */
    fun buildDeviceId(context: Context?): String {
        val androidId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        var registrationId = ""

        when (androidId) {
            null -> {
                registrationId = "bo22_${UUID.randomUUID()}${UUID.randomUUID()}"
            }
            else -> {
                registrationId = "bo22_$androidId${UUID.randomUUID()}${UUID.randomUUID()}"
            }
        }

        // Keep the id within 254 characters
        return if (registrationId.length >= 254) {
            // dropLast removes the excess from the end. A 260-character id loses 6 and keeps its
            // first 254, and an id of exactly 254 characters loses none.
            registrationId.dropLast(registrationId.length - 254)
        } else {
            registrationId
        }
    }
}
