package com.elsadex.instaxwide.ui.qrcode

/**
 * This is only for redo dialog cancel action
 * */
internal object RedoCancelCallback : () -> Unit {
    /**
     * Cancel leaves the preview unchanged and sets no result.
     */
    override fun invoke() {
        // NOTE: redo dialog cancel action
    }
}
