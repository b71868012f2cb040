/*
 * Stores the current consent state under the IABTCF_* preference keys when run. It reads each
 * choice from the ConsentStore, adds it to the TC string encoder from the iabtcf library, and also
 * collects it into BitSets that become the separate per-field strings. Vendors from the settings
 * vendors list are written as the additional-consent string. It does nothing if ConsentFonts.prefs
 * is null. Running it also adds the stack purpose ids to the store, which its later flag 1 and
 * purpose updates depend on.
 */
package consent2;

import android.content.SharedPreferences;

import com.iabtcf.encoder.TCStringEncoder;

import java.time.Instant;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;

import app.consent.ConsentEntry;
import app.consent.ConsentPageBuilder;
import app.consent.ConsentSettings;

import consent.ConsentFonts;

import services.CacheStore;

public final class ConsentWriter implements Runnable {
    public final ConsentPageBuilder settings;
    public final boolean allConsent;
    public final int consentScreen;

    public ConsentWriter(ConsentPageBuilder settings, int consentScreen, boolean allConsent) {
        this.settings = settings;
        this.consentScreen = consentScreen;
        this.allConsent = allConsent;
    }

    @Override
    public final void run() {
        CacheStore cache = ConsentFonts.prefs;
        if (cache == null) {
            return;
        }
        SharedPreferences.Editor editor = (SharedPreferences.Editor) cache.editor;

        // The same CMP id, CMP version, policy version and publisher country go to both the
        // separate keys and the encoded string, so the two agree.
        cache.putInt("IABTCF_CmpSdkID", 414);
        cache.putInt("IABTCF_CmpSdkVersion", 3);
        cache.putString("IABTCF_PublisherCC", "BG");
        cache.putInt("IABTCF_PolicyVersion", 5);
        cache.putInt("IABTCF_gdprApplies", 1);
        cache.putInt("IABTCF_UseNonStandardStacks", 0);
        cache.putInt("IABTCF_PurposeOneTreatment", 0);

        TCStringEncoder.Builder tcfObj = TCStringEncoder.newBuilder();
        // created and lastUpdated share one instant.
        Instant now = Instant.ofEpochMilli(System.currentTimeMillis());
        tcfObj.version(2);
        tcfObj.tcfPolicyVersion(5);
        tcfObj.created(now);
        tcfObj.lastUpdated(now);
        tcfObj.cmpId(414);
        tcfObj.cmpVersion(3);
        tcfObj.consentScreen(this.consentScreen);
        tcfObj.consentLanguage(ConsentFonts.language);
        tcfObj.vendorListVersion(this.settings.version);
        tcfObj.isServiceSpecific(true);
        tcfObj.publisherCC("BG");

        BitSet cmpIdSet = new BitSet();
        // The purpose at index 1 is added before the stack loop, and its grant is read from
        // purpose key 1. It is added under that entry's vendorId.
        int firstPurpose = this.settings.purposes[1].vendorId;
        ConsentStore codec = this.settings.codec;
        if (codec.isGranted(ConsentStore.encodeKey(1, 1L))) {
            tcfObj.addPurposesConsent(firstPurpose);
            cmpIdSet.set(firstPurpose);
        }
        int stackSize = ((ConsentEntry[]) this.settings.stack.entries).length;
        for (int i = 0; i < stackSize; i++) {
            ConsentEntry entry = ((ConsentEntry[]) this.settings.stack.entries)[i];
            int id = entry.vendorId;
            // registerExtraId adds this id to the store's extraIds before the lookup, so each
            // purpose shown here takes part in the store's flag 1 cascades.
            boolean granted = codec.isGranted(codec.registerExtraId(id));
            if (granted) {
                tcfObj.addPurposesConsent(id);
                cmpIdSet.set(id);
            }
        }

        String allowedPurposes = ConsentFonts.toBitString(cmpIdSet);

        BitSet liPurposesSet = new BitSet();
        int stackSizeLi = ((ConsentEntry[]) this.settings.stack.entries).length;
        for (int i = 0; i < stackSizeLi; i++) {
            ConsentEntry entry = ((ConsentEntry[]) this.settings.stack.entries)[i];
            int id = entry.vendorId;
            // An id is skipped when its bit is set in 0x7a. The grant is read from the vendors bit
            // set at that purpose id.
            boolean appliesPurpose = (0x7a & (1 << id)) == 0;
            if (appliesPurpose && codec.isGranted(ConsentStore.encodeKey(2, id))) {
                tcfObj.addPurposesLITransparency(id);
                liPurposesSet.set(id);
            }
        }

        String liPurposes = ConsentFonts.toBitString(liPurposesSet);

        BitSet vcStr = new BitSet();
        BitSet vliStr = new BitSet();
        ArrayList vendorsList = this.settings.vendorsByPurpose;
        int vendorSize = vendorsList.size();
        for (int i = 0; i < vendorSize; i++) {
            ConsentSettings vendor = (ConsentSettings) vendorsList.get(i);
            // The list index i, not cmpId, is the key id: type 4 goes through the vendor
            // generation rules, and type 5 is granted unless i is in the store's disabledIds. Bits
            // in the BitSets are indexed by cmpId.
            if (vendor.purposeCount != 0 && codec.isGranted(ConsentStore.encodeKey(4, i))) {
                int cmpId = vendor.cmpId;
                tcfObj.addVendorConsent(cmpId);
                vcStr.set(vendor.cmpId);
            }

            if (vendor.policyVersion != 0 && codec.isGranted(ConsentStore.encodeKey(5, i))) {
                int cmpId = vendor.cmpId;
                tcfObj.addVendorLegitimateInterest(cmpId);
                vliStr.set(vendor.cmpId);
            }
        }

        String vendorConsents = ConsentFonts.toBitString(vcStr);
        String vendorLegitimateInterests = ConsentFonts.toBitString(vliStr);

        BitSet disclosedStr = new BitSet();
        ArrayList disclosedVendors = this.settings.vendorsByPurpose;
        // Every listed vendor is disclosed, whatever its consent state.
        for (Object item : disclosedVendors) {
            ConsentSettings vendor = (ConsentSettings) item;
            int cmpId = vendor.cmpId;
            tcfObj.addDisclosedVendors(cmpId);
            disclosedStr.set(vendor.cmpId);
        }

        String disclosedVendors64 = ConsentFonts.toBitString(disclosedStr);

        // The core segment, then the disclosed vendors; publisher restrictions and publisher
        // purposes stay empty.
        String tc = tcfObj.encode();

        cache.putString("IABTCF_TCString", tc);

        ArrayList vendorItems = this.settings.vendors;
        int vendorCount = vendorItems.size();

        ArrayList acceptedVendorIds = new ArrayList();
        ArrayList rejectedVendorIds = new ArrayList();
        for (int i = 0; i < vendorCount; i++) {
            // Offsetting by 10000 routes these vendors into the high-id branches of
            // isVendorGranted. Without allConsent, they are accepted only through a stored choice
            // or a blanket accept.
            if (!allConsent && !codec.isGranted(ConsentStore.encodeKey(4, i + 10000))) {
                rejectedVendorIds.add(((ConsentSettings) vendorItems.get(i)).cmpId);
            } else {
                acceptedVendorIds.add(((ConsentSettings) vendorItems.get(i)).cmpId);
            }
        }

        Collections.sort(acceptedVendorIds);
        Collections.sort(rejectedVendorIds);

        // Accepted ids are joined after "2~" with no leading dot, and each rejected id is prefixed
        // by a dot after "~dv". Accepted [7, 3] with none rejected gives "2~3.7~dv."; no accepted
        // with rejected [5] gives "2~~dv.5".
        StringBuilder adtlConsent = new StringBuilder();
        adtlConsent.append("2~");
        for (Object item : acceptedVendorIds) {
            if (adtlConsent.length() > 2) adtlConsent.append(".");
            adtlConsent.append((int) (Integer) item);
        }
        adtlConsent.append("~dv");
        for (Object item : rejectedVendorIds) {
            adtlConsent.append(".");
            adtlConsent.append((int) (Integer) item);
        }
        if (rejectedVendorIds.isEmpty()) adtlConsent.append(".");

        cache.putString("IABTCF_AddtlConsent", adtlConsent.toString());

        cache.putString("IABTCF_PurposeConsents", allowedPurposes);
        cache.putString("IABTCF_PurposeLegitimateInterests", liPurposes);
        cache.putString("IABTCF_VendorConsents", vendorConsents);
        cache.putString("IABTCF_VendorLegitimateInterests", vendorLegitimateInterests);
        cache.putString("IABTCF_DisclosedVendors", disclosedVendors64);

        editor.putBoolean("MCP_ACC_ALL", this.allConsent);
        // Stores whole days since the epoch: milliseconds divided by 86400000.
        cache.putInt("MCP_ON", (int) (System.currentTimeMillis() / 86400000L));
        // apply runs after all the writes above and commits the editor's pending changes
        // asynchronously.
        editor.apply();
    }
}
