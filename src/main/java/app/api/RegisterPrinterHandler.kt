/*
 * Registers a printer with the server after a token request succeeds. The request carries the
 * serial number, firmware version, owner's country, printer color and a fixed model name. The call
 * runs on the IO scheduler, and the response is delivered to the callback on the main thread
 * through ResponseModelCallback, or through ApiFailureCallback on error. If the token step fails,
 * its result code goes directly to the callback.
 */
package app.api

import app.dialog.ResultCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.net.api.v0.CameraRegisterApi
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.instaxwide.api.requestmodel.RegisterPrinterRequestModel

class RegisterPrinterHandler(
    private val serialNumber: String,
    private val firmwareVersion: String,
    private val owner: ApiManager,
    private val printerColor: String,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        // Both the success code and a non-null token are needed, otherwise errorCode is reported
        // below.
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            // The country is read from the owner at the moment of the call, not when the handler
            // is built.
            val config = owner.country.let {
                RegisterPrinterRequestModel(serialNumber, firmwareVersion, it, printerColor, "LinkWide")
            }
            with(
                ResponseModelCallback(callback)
            ) {
                owner.retrofit.create(CameraRegisterApi::class.java)
                    .registerCamera(token, config)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this,
                        ApiFailureCallback(callback, owner),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer())
            }
            // Returning here stops a second report of the token result.
            return
        }
        callback.onServerResponse(errorCode)
    }

}
