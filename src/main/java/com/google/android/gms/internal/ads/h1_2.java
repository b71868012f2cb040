package com.google.android.gms.internal.ads;

/** A pair of ints: a is the id (a purpose), b the value (its retention in days). */
public final class h1_2 {
    public int a;
    public int b;
}
