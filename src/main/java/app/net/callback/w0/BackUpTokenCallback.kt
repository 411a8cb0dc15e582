/*
 * Receives a backup-token outcome as a code, an optional response and an optional extra integer.
 */
package app.net.callback.w0

import com.elsadex.instaxwide.api.responsemodel.BackUpTokenResponseModel

interface BackUpTokenCallback {

    fun onBackUpToken(code:Int, response: BackUpTokenResponseModel? = null, extra:Int? = null)

}
