/*
 * Stand-in for the emojicon library (com.rockerhieu.emojicon; not served by any registry reachable
 * here): the "people" group of emoji, here the faces of Unicode's Emoticons block (U+1F600 to
 * U+1F64F), in code point order.
 */
package com.rockerhieu.emojicon.emoji;

public final class People {

    private static final int FIRST = 0x1F600;
    private static final int LAST = 0x1F64F;

    public static final Emojicon[] DATA = build();

    private People() {
    }

    private static Emojicon[] build() {
        Emojicon[] data = new Emojicon[LAST - FIRST + 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = Emojicon.fromCodePoint(FIRST + i);
        }
        return data;
    }
}
