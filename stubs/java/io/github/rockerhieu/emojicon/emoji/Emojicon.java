/*
 * Keeps only the text; the library's entry also holds an icon resource.
 */
package io.github.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * Stand-in for the Emojicon library's emoji entry (io.github.rockerhieu:emojicon, not served): one emoji, kept as the
 * text it inserts.
 */
public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;
    private String emoji;

    private Emojicon() {
    }

    public static Emojicon fromChars(String chars) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = chars;
        return emoji;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
