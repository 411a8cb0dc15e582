/*
 * Shows a new image on the fragment's card view. When it runs, it stops if the fragment has no
 * context; otherwise it fixes the image orientation for the uri and blocks touches on the image.
 * If the view already holds an image, it reloads, posts ResetCardTask and schedules SetFlagTask
 * 600 ms later. Otherwise it schedules CardImageLoadTask 150 ms later on the main looper.
 */
package app.preview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elsadex.instaxwide.components.CustomImageView;

import app.dialog.ImageUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedCardShowTask implements Runnable {
    public final SimplePrintFragment owner;
    public final Uri uri;

    public DelayedCardShowTask(SimplePrintFragment simplePrintFragment, Uri uri) {
        this.owner = simplePrintFragment;
        this.uri = uri;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SimplePrintFragment simplePrintFragment = this.owner;
        Uri uri = this.uri;
        Intrinsics.checkNotNullParameter(simplePrintFragment, "this$0");
        Intrinsics.checkNotNullParameter(uri, "$filePath");
        // getContext() is null when the fragment is not attached to a host, and then the task
        // touches no views.
        if (simplePrintFragment.getContext() == null) {
            return;
        }
        // The field is read again before each use, and any read that finds it null throws the
        // uninitialized-property exception.
        CustomImageView customImageView = simplePrintFragment.cardImageView;
        if (customImageView != null) {
            ImageUtils.correctOrientation(uri, customImageView);
            CustomImageView imageView1 = simplePrintFragment.cardImageView;
            if (imageView1 != null) {
                imageView1.setImageTouchBlocked(true);
                CustomImageView imageView2 = simplePrintFragment.cardImageView;
                if (imageView2 != null) {
                    // A null current uri means nothing has been loaded yet, so the first load goes
                    // through CardImageLoadTask, which also supplies the zoom and load callbacks.
                    if (imageView2.getCurrentUri() != null) {
                        CustomImageView imageView3 = simplePrintFragment.cardImageView;
                        if (imageView3 != null) {
                            imageView3.loadImage(uri, true);
                            CustomImageView imageView4 = simplePrintFragment.cardImageView;
                            if (imageView4 != null) {
                                imageView4.post(new ResetCardTask(simplePrintFragment));
                                // The touch unblock runs once the view's queue reaches it, while
                                // subscribeOnResume is set only after 600 ms on the main looper.
                                new Handler(Looper.getMainLooper()).postDelayed(new SetFlagTask(simplePrintFragment), 600L);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
                                throw null;
                            }
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
                        throw null;
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new CardImageLoadTask(simplePrintFragment, uri), 150L);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
        throw null;
    }
}
