/*
 * Singleton no-argument function whose invoke does nothing at all.
 */
package com.elsadex.instaxwide.ui.imageeditor

object NoOpTextAction : () -> Unit {
    override fun invoke() {}
}
