/*
 * Temporary stand-in (camera branch only) for com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity,
 * which the editor helper is writing: lets app/sticker/ImageSaver compile before it is merged.
 * Delete this file once main has the real activity.
 */
package com.elsadex.instaxwide.ui.imageeditor;

import app.dialog.token.ScreenName;

public class ImageEditorActivity extends android.app.Activity {
    public static ScreenName defaultPrintType;
}
