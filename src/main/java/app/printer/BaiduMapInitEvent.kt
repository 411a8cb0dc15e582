/*
 * Event value holding a success flag, false by default.
 */
package app.printer

data class BaiduMapInitEvent(val isSuccess: Boolean = false)
