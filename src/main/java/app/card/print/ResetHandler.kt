/*
 * Only sets the fragment's resetRequested flag to mark that a reset was asked for.
 */
package app.card.print

class ResetHandler(
    private val owner: GreetingPrintFragment
) : () -> Unit {

    override fun invoke() {
        owner.resetRequested = true
    }
}
