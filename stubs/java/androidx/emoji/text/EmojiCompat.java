package androidx.emoji.text;

/**
 * Stand-in for androidx.emoji (not served): hands on to androidx.emoji2's EmojiCompat, which
 * appcompat sets up. Called members only.
 */
public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();

    public static EmojiCompat get() {
        return INSTANCE;
    }

    public boolean hasEmojiGlyph(CharSequence sequence) {
        if (!androidx.emoji2.text.EmojiCompat.isConfigured()) return false;
        androidx.emoji2.text.EmojiCompat compat = androidx.emoji2.text.EmojiCompat.get();
        return compat.getLoadState() == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED
                && compat.hasEmojiGlyph(sequence);
    }
}
