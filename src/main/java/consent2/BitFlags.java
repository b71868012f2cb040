package consent2;

/** A set of up to 60 flags kept in one long: bit i stands for id i. */
public final class BitFlags {
    public long bits;

    public final boolean get(int id) {
        // id must stay below 64. Java masks a long shift count, so id 64 would act as bit 0.
        return (bits & (1L << id)) != 0;
    }

    public final void set(int id, boolean set) {
        if (set) {
            bits |= 1L << id;
        } else {
            bits &= ~(1L << id);
        }
    }
}
