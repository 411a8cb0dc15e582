/*
 * Opens the terms of use screen from the Zenvavel guidance activity when clicked.
 */
package app.zenvavel.guidance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelTermsOfUseActivity;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;

public final class TermsOfUseListener implements View.OnClickListener {
    public final ZenvavelGuidanceActivity this$0;

    public TermsOfUseListener(ZenvavelGuidanceActivity activity) {
        this.this$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The activity serves as the Context for both building and starting the intent.
        Context context = this.this$0;
        Intent intent = new Intent(context, ZenvavelTermsOfUseActivity.class);
        // setFlags replaces all flags with NEW_TASK alone; with an activity as the context,
        // Android would start the screen without this flag too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
