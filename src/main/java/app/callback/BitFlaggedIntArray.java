/*
 * Stores ints in a growable array where logical index i lives in slot i + 1. setValue raises flags
 * to the highest slot written, while setBitValue ORs in one bit per slot and writes that slot
 * directly, with no offset.
 */
package app.callback;

import java.util.Arrays;

public final class BitFlaggedIntArray {
    public int flags;
    public int[] values;

    public BitFlaggedIntArray() {
        values = new int[10];
    }

    public int getValue(int i) {
        // Slot 0 is never reached through getValue or setValue. Reads past the end return 0
        // instead of throwing.
        int virtIx = i + 1;
        if (virtIx >= values.length) return 0;
        return values[virtIx];
    }

    public void setValue(int i, int v) {
        int virtIx = i + 1;
        if (virtIx >= values.length) {
            double newLen = values.length;
            int grownLen;
            // Grow by 1.5x, truncating at every step, until the index fits.
            while (true) {
                // Example: length 10 and i = 20 give virtIx 21, then grownLen 15 (too small), then
                // 22, which fits, so the array is copied to 22 slots.
                grownLen = (int) (newLen * 1.5);
                if (virtIx < grownLen) {
                    break;
                }
                newLen = grownLen;
            }
            values = Arrays.copyOf(values, grownLen);
        }
        flags = Math.max(flags, virtIx);
        values[virtIx] = v;
    }

    public int getHeaderValue() {
        // Only bit 7 of flags exposes slot 7; otherwise the fixed value 0xFFFF comes back.
        if ((flags & 0x80) != 0) return values[7];
        return 0x0000FFFF;
    }

    public void setBitValue(int i, int v) {
        // This uses the raw index with no +1 offset, and out-of-range indexes are silently
        // ignored.
        if (i >= 0 && i < values.length ) {
            flags |= 1 << i;
            values[i] = v;
        }
    }

    // Leaves the backing array unset.
    public BitFlaggedIntArray(int ignored) {}
}
