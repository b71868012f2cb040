package app.consent;

import com.google.android.gms.internal.ads.h1_2;

/**
 * Plain holder for the vendor and feature lists of one version.
 */
public final class ConsentBundle {

    public int version;
    public h1_2[] vendors;
    public h1_2[] features;
}
