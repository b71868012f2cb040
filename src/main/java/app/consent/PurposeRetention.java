package app.consent;

/** How long a vendor keeps data for one purpose: the purpose id and the retention in days. */
public final class PurposeRetention {
    /**
     * Both fields are 0 until set: the purpose id and the days it is kept.
     */
    public int purposeId;
    public int days;
}
