/*
 * Declares hooks for a font-creation flow: an image being ready, a file or font path being picked,
 * a reset, and a finished font with its user-flow model. Extending Serializable lets an
 * implementation be stored as a Serializable extra.
 */
package app.font.callback;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

import jp.co.elsadex.zenvavel.wideIntegration.util.FontCreationUserFlowModel;

public interface FontCreationCallback extends Serializable {
    void onImageReady(Bitmap curBmp, boolean isCaptured, Context con);

    void onFilePicked(String path, Context con);

    void onReset();

    void onPathSelected(String fontPath, Context con);

    void onFontCreated(Bitmap bitmap, Context context, FontCreationUserFlowModel userFlow);
}
