/*
 * Wraps a no-argument callback; each invoke runs it once.
 */
package com.elsadex.instaxwide.ui.imageeditor

class WrappedCallbackA(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
