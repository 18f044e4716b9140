/*
 * Stand-in for the emojicon library (com.rockerhieu.emojicon; not served by any registry reachable
 * here): one emoji, held as the text that stands for it.
 */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /** The emoji for one Unicode code point. */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    /** The emoji's text, ready to insert into an EditText. */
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
