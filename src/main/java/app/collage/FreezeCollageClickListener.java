/*
 * Click handler that snapshots the collage into a bitmap, shows it as a frozen image over the
 * collage and starts the chain of delayed tasks that toggles the layout. The userPicked flag
 * guards against re-entry: it is set here and cleared by HideFreezeTask, which runs at the end of
 * the chain. ToggleLayoutTask runs 300 ms after the click, ToggleIconTask 500 ms after that, and
 * HideFreezeTask 800 ms after that, so the snapshot covers the collage for about 1.6 seconds.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;

import app.base.activity.PrintFragment.CollageEditor;


public final class FreezeCollageClickListener implements View.OnClickListener {
    public final CollageFragment fragment;

    @Override
    public final void onClick(View view) {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Clicks that arrive while a toggle is still running are ignored.
        if(!fragment.userPicked) {
            fragment.userPicked = true;
            fragment.setLoading(true);
            // Selection is cleared before the canvas is drawn, so the snapshot shows the collage
            // with nothing selected.
            fragment.selectImageView(null);
            com.bumptech.glide.RequestManager requests = com.bumptech.glide.Glide.with(fragment);
            View collageContainer = fragment.collageViewContainer;
            if(collageContainer == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("collageViewContainer");
                throw null;
            }
            View textLayout = ((WeldevikCardView) fragment.getViewById(R.id.weldevikCardView)).getTextContainerLayout();
            // The bitmap takes the container's measured size, so the container must already be
            // measured; a zero width or height makes createBitmap throw. RGB_565 has no alpha
            // channel, so the canvas is filled with white first.
            Bitmap bitmap = Bitmap.createBitmap(collageContainer.getMeasuredWidth(), collageContainer.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            collageContainer.draw(canvas);
            // The text layout is drawn onto the same canvas after the collage, so the card text is
            // part of the frozen image.
            textLayout.draw(canvas);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
            com.bumptech.glide.RequestBuilder<Drawable> bitmapGlide = requests.load(bitmap);
            ImageView freezeImage = fragment.freezeImage;
            if(freezeImage == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("freezeImage");
                throw null;
            }
            bitmapGlide.into(freezeImage);
            View freezeImage2 = fragment.freezeImage;
            if(freezeImage2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("freezeImage");
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(freezeImage2, "<this>");
            freezeImage2.setVisibility(View.VISIBLE);
            // ToggleLayoutTask flips the spacing 300 ms after the snapshot has been set to show
            // over the collage.
            new Handler().postDelayed(new ToggleLayoutTask(fragment), 300);
            CollageEditor collageEditor = fragment.collageEditor;
            // The editor is disabled while the toggle runs, and only if one is attached.
            if(collageEditor != null) {
                collageEditor.setEnabled(false);
            }
        }
    }

    public FreezeCollageClickListener(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
