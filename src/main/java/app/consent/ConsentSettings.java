/*
 * Plain public-field holder with no behaviour: versions, two consent strings, a claim URL, a
 * retention ConsentBundle and several counts.
 */
package app.consent;

public final class ConsentSettings {

    public int policyVersion;
    public int vendorListVersion;
    public String consentString;
    public String tcString;
    public String legIntClaimUrl;
    public ConsentBundle retention;
    public int cmpId;
    public int purposeCount;
    public int featureCount;
    public int cacheSeconds;
    public int retryCount;
}
