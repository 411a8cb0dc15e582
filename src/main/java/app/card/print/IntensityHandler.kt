/*
 * Sends the number as an Int to the callback's setIntensity, if a callback is set.
 */
package app.card.print

class IntensityHandler(
    private val owner: GreetingPrintFragment
) : (Number) -> Unit {

    override fun invoke(value: Number) {
        owner.printFragmentCallback?.setIntensity(value.toInt())
    }
}
