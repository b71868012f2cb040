package com.google.android.gms.internal.ads;

/** A set of up to 60 flags kept in one long: bit i stands for id i. */
public final class k0_2 {
    public long a;

    public final boolean a(int id) {
        return (a & (1L << id)) != 0;
    }

    public final void b(int id, boolean set) {
        if (set) {
            a |= 1L << id;
        } else {
            a &= ~(1L << id);
        }
    }
}
