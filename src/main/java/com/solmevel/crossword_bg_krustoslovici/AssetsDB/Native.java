/*
 * Loads the nativel library on first use and exposes one static native routine over a byte range.
 */
package com.solmevel.crossword_bg_krustoslovici.AssetsDB;

public abstract class Native {

    static {
        System.loadLibrary("nativel");
    }

    public static native void process(byte[] data, int offset, int length, int position);
}
