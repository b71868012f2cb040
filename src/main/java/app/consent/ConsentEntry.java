/*
 * Public-field record of one vendor: id, name, policy URL, purposes, flags, cookie age.
 */
package app.consent;

public final class ConsentEntry {

    public int vendorId;
    public String vendorName;
    public String policyUrl;
    public String[] purposeIds;
    public int flags;
    public int cookieMaxAge;
}
