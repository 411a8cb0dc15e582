/*
 * Lazily created shared holder for a FontManager, which stays null until a caller assigns it.
 */
package app.printer.session

import font.FontManager

class SessionHolder {
    var session: FontManager? = null

    companion object {
        private val holder = lazy { SessionInstances.sessionInstance }

        val instance: SessionHolder by holder
    }

    private object SessionInstances {
        val sessionInstance = SessionHolder()
    }
}
