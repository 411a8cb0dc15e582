/*
 * LED actions; each actionName is the key of that action's object in the pattern JSON.
 */
package app.printer.led

enum class LedAction(val actionName: String) {
    BUTTON_CLICK("buttonClick"),
    SEND_PRINT_IMAGE("sendPrintImage"),
    PRINT_COMPLETE("printComplete"),
    DOMINENT_COLOR("DominentColor"),
    POST_DOMINENT_COLOR("postDominentColor")
}
