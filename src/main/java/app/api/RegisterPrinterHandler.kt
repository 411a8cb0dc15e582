package app.api

import app.dialog.ResultCode
import app.net.api.v0.CameraRegisterApi
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.instaxwide.api.requestmodel.RegisterPrinterRequestModel

/**
 * Registers the printer with its serial number, firmware, colour, owner's country and a fixed
 * model string. This only happens after a successful token request. Any other result, including
 * success with a null token, goes straight to callback.
 */
class RegisterPrinterHandler(
    private val serialNumber: String,
    private val firmwareVersion: String,
    private val owner: ApiManager,
    private val printerColor: String,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            val config = owner.country.let {
                RegisterPrinterRequestModel(serialNumber, firmwareVersion, it, printerColor, "LinkWide")
            }
            with(
                ResponseModelCallback(callback)
            ) {
                owner.retrofit.b(CameraRegisterApi::class.java)
                    .registerCamera(token, config)
                    .h(j.c.s.a.a.a())
                    .l(j.c.y.a.b)
                    .j(this,
                        ApiFailureCallback(callback, owner),
                        j.c.w.b.a.c,
                        j.c.w.b.a.d)
            }
            // Stops the default callback from firing after the request is sent.
            return
        }
        callback.invokeServerCallbackDefault(errorCode)
    }

}
