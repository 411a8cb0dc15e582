/*
 * A shared no-op () -> Unit, passed where a completion callback is required.
 */
package com.elsadex.instaxwide.ui.settings

class EmptyCallback : () -> Unit {
    override fun invoke() { /* No-op */
    }

    companion object {
        val instance = EmptyCallback()
    }
}
