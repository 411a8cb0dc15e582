/*
 * Serializable listener for font, stamp-text, preview and saved-image events; saving passes a
 * bitmap copy.
 */
package app.stamp;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface EditorCallback extends Serializable {
    void onFontChanged(String str);

    void onImageSaved(Bitmap bitmap);

    void onPreview(Bitmap bitmap);

    void onStampTextChanged(String str);
}
