package common;

import app.consent.ConsentEntry;

/** The purpose stack of the vendor list, shown as one group: its name and its purposes. */
public final class FontCache {
    public final int kind;
    public String name;
    public ConsentEntry[] entries;

    /**
     * kind is fixed at construction; name and entries start null.
     */
    public FontCache(int kind) {
        this.kind = kind;
    }
}
