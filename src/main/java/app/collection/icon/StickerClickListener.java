/*
 * Forwards a tap on a sticker to the adapter's listener with the sticker file path, print file
 * path and print option, all captured when the listener was created.
 */
package app.collection.icon;

import android.view.View;

public final class StickerClickListener implements View.OnClickListener {
    public final StickerAdapter this$0;
    public final String $stickerFilePath;
    public final String $stickerPrintFilePath;
    /**
     * A boxed Integer, so a null print option reaches the listener unchanged.
     */
    public final Integer $printOption;

    public StickerClickListener(StickerAdapter stickerAdapter, String stickerFilePath, String stickerPrintFilePath, Integer printOption) {
        this.this$0 = stickerAdapter;
        this.$stickerFilePath = stickerFilePath;
        this.$stickerPrintFilePath = stickerPrintFilePath;
        this.$printOption = printOption;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.this$0.listener.onStickerSelected(this.$stickerFilePath, this.$stickerPrintFilePath, this.$printOption);
    }
}
