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

import app.editor.CollageEditor;
import app.net.callback.w0.ResultCallbacks;

import java.util.Objects;

/**
 * Snapshots the collage and its text into freezeImage, shows it, and disables the editor. It then
 * starts the chain: ToggleLayoutTask after 300 ms, ToggleIconTask 500 ms later, and HideFreezeTask
 * 800 ms after that.
 */
public final class FreezeCollageClickListener implements View.OnClickListener {
    public final CollageFragment fragment;

    @Override
    public final void onClick(View view) {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        // userPicked blocks repeat clicks while the chain runs. HideFreezeTask clears it again.
        if(!fragment.userPicked) {
            fragment.userPicked = true;
            fragment.setLoading(true);
            CollageFragment.updateSelection(fragment, null, null, 2);
            i.c.a.m.p_2 requestManager = i.c.a.b_2.c(fragment.getContext());
            Objects.requireNonNull(requestManager);
            Objects.requireNonNull(fragment.getContext(), "You cannot start a load on a fragment before it is attached or " +
                    "after it is destroyed");
            i.c.a.h_2 requests;
            if(i.c.a.r.j_2.h()) {
                requests = requestManager.b(fragment.getContext().getApplicationContext());
            } else {
                if(fragment.getActivity() != null) {
                    requestManager.s.a(fragment.getActivity());
                }
                h.n.a.i_2 childFragmentManager = fragment.getChildFragmentManager();
                requests = requestManager.g(fragment.getContext(), childFragmentManager, fragment, fragment.isVisible());
            }
            View collageContainer = fragment.collageViewContainer;
            if(collageContainer == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("collageViewContainer");
                throw null;
            }
            View textLayout = ((WeldevikCardView) fragment.getViewById(R.id.weldevikCardView)).getTextContainerLayout();
            // Uses the measured size, so the container must already have been measured. A zero
            // width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(collageContainer.getMeasuredWidth(), collageContainer.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // RGB_565 has no alpha channel, so the white fill gives uncovered areas a white
            // background.
            canvas.drawColor(Color.WHITE);
            collageContainer.draw(canvas);
            // The text layer is drawn last so it sits above the images.
            textLayout.draw(canvas);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
            i.c.a.g_2<Drawable> bitmapGlide = requests.p(bitmap);
            ImageView freezeImage = fragment.freezeImage;
            if(freezeImage == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("freezeImage");
                throw null;
            }
            bitmapGlide.B(freezeImage);
            View freezeImage2 = fragment.freezeImage;
            if(freezeImage2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("freezeImage");
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(freezeImage2, "<this>");
            // The snapshot is made visible so it covers the collage while the layout is rebuilt
            // underneath.
            freezeImage2.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new ToggleLayoutTask(fragment), 300);
            CollageEditor collageEditor = fragment.editor;
            if(collageEditor != null) {
                ResultCallbacks.ApiUtils.setEnabledWithDefault(collageEditor, false, 1, null);
            }
        }
    }

    public FreezeCollageClickListener(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
