package app.consent;

/**
 * One vendor's data retention in days: its standard retention, then per purpose and per special
 * purpose.
 */
public final class ConsentBundle {

    public int stdRetention;
    public PurposeRetention[] purposes;
    public PurposeRetention[] specialPurposes;
}
