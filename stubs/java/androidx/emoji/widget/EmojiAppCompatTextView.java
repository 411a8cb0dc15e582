/*
 * Stand-in for androidx.emoji's EmojiAppCompatTextView (androidx.emoji is not served by the
 * registry here): appcompat 1.6's AppCompatTextView already renders emoji through emoji2, so this
 * hands on to it. Only the constructors the app calls.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiAppCompatTextView extends AppCompatTextView {
    public EmojiAppCompatTextView(Context context) {
        super(context);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
