package com.elsadex.instaxwide.ui.qrcode

/**
 * This is only for information dialog close action
 * */
internal object InformationCloseCallback : () -> Unit {
    /**
     * Closing the information dialog needs no further action here.
     */
    override fun invoke() {
        // NOTE: information dialog close action
    }
}
