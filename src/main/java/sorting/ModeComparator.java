package sorting;

import java.util.Comparator;

import app.consent.ConsentSettings;

/**
 * Orders the vendor-list entries by the name they are shown under: mode 1 the IAB vendors, mode 2
 * the Google ad technology providers.
 */
public final class ModeComparator implements Comparator<ConsentSettings> {
    public final int mode;

    public ModeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(ConsentSettings first, ConsentSettings second) {
        // mode does not change the order. Both modes compare consentString, ignoring case.
        return first.consentString.compareToIgnoreCase(second.consentString);
    }
}
