/*
 * Wraps each emoji found in the text in an EmojiconSpan; the context and textSize arguments are
 * never read, so emojiSize alone sets the drawn size.
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.text.Spannable;

/**
 * Stand-in for the Emojicon library's text handler (not served). The library swaps each emoji for its bundled image,
 * drawn at the emoji size; no images are bundled here, so each emoji is drawn from the system font at that size.
 * With useSystemDefault the text is left as it is, as in the library.
 */
public final class EmojiconHandler {
    private EmojiconHandler() {
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize, boolean useSystemDefault) {
        addEmojis(context, text, emojiSize, emojiAlignment, textSize, 0, -1, useSystemDefault);
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize,
                                 int index, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int textLength = text.length();
        int end = length < 0 || length >= textLength - index ? textLength : index + length;
        for (EmojiconSpan old : text.getSpans(0, textLength, EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        int skip;
        for (int i = Math.max(index, 0); i < end; i += skip) {
            int codePoint = Character.codePointAt(text, i);
            skip = Character.charCount(codePoint);
            if (!isEmoji(codePoint)) {
                continue;
            }
            // variation selectors and the zero-width joiner sequences stay with the emoji they follow
            while (i + skip < textLength) {
                int next = Character.codePointAt(text, i + skip);
                if (next == 0xFE0F || next == 0x200D || (next >= 0x1F3FB && next <= 0x1F3FF)) {
                    skip += Character.charCount(next);
                    if (next == 0x200D && i + skip < textLength) {
                        skip += Character.charCount(Character.codePointAt(text, i + skip));
                    }
                } else {
                    break;
                }
            }
            String emoji = text.subSequence(i, i + skip).toString();
            text.setSpan(new EmojiconSpan(emoji, emojiSize, emojiAlignment), i, i + skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
