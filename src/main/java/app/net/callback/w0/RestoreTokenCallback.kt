/*
 * Receives a restore-token outcome as a code, an optional response and an optional extra integer.
 */
package app.net.callback.w0

import com.elsadex.instaxwide.api.responsemodel.RestoreTokenResponseModel

interface RestoreTokenCallback {

    fun onRestoreToken(code:Int, response: RestoreTokenResponseModel? = null, extra:Int? = null)

}
