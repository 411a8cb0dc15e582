/*
 * Wraps a click handler as a no-argument function bound to one view.
 */
package app.print.qrcode

import android.view.View

class QrCodeClickAction(val onClick:(View) -> Unit, val qrCodeRootView:View):()->Unit {
    override fun invoke() {
       onClick(qrCodeRootView)
    }
}
