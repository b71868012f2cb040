package consent2;

import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.k0_2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;

import app.consent.ConsentEntry;
import app.consent.ConsentPageBuilder;
import app.consent.ConsentSettings;

import consentui.ConsentFonts;

import storage.CacheStore;

import tcfdata.IdSet;
import tcfdata.TcField;

import tcfstring.BitWriter;
import tcfstring.TcModel;
import tcfstring.TcSegments;

import tcfvendor.VendorSectionEncoder;

/**
 * Writes the IABTCF keys and the encoded TC string to shared preferences from the current
 * ConsentStore state.
 */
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
        // Nothing is written until the preference store exists.
        if (cache == null) {
            return;
        }
        SharedPreferences.Editor editor = (SharedPreferences.Editor) cache.editor;

        cache.putInt("IABTCF_CmpSdkID", 414);
        cache.putInt("IABTCF_CmpSdkVersion", 3);
        cache.putString("IABTCF_PublisherCC", "BG");
        cache.putInt("IABTCF_PolicyVersion", 5);
        cache.putInt("IABTCF_gdprApplies", 1);
        cache.putInt("IABTCF_UseNonStandardStacks", 0);
        cache.putInt("IABTCF_PurposeOneTreatment", 0);

        TcModel tcfObj = new TcModel();
        k0_2 now = new k0_2(System.currentTimeMillis());
        tcfObj.version = 2;
        tcfObj.policyVersion = 5;
        tcfObj.created = now;
        tcfObj.lastUpdated = now;
        tcfObj.cmpId = 414;
        tcfObj.cmpVersion = 3;
        tcfObj.consentScreen = this.consentScreen;
        tcfObj.consentLanguage = TcModel.validate(ConsentFonts.language, TcField.CORE_CONSENT_LANGUAGE);
        tcfObj.vendorListVersion = this.settings.version;
        tcfObj.serviceSpecific = true;
        tcfObj.publisherCc = TcModel.validate("BG", TcField.CORE_PUBLISHER_CC);

        BitSet cmpIdSet = new BitSet();
        // purposes[1] is handled apart from the stack entries and is checked through purpose key
        // 1.
        int firstPurpose = this.settings.purposes[1].vendorId;
        ConsentStore codec = this.settings.codec;
        if (codec.isGranted(ConsentStore.encodeKey(1, 1L))) {
            ((BitSet) tcfObj.purposesConsent.bits).set(firstPurpose);
            cmpIdSet.set(firstPurpose);
        }
        int stackSize = ((ConsentEntry[]) this.settings.stack.entries).length;
        for (int i = 0; i < stackSize; i++) {
            ConsentEntry entry = ((ConsentEntry[]) this.settings.stack.entries)[i];
            int id = entry.vendorId;
            // registerExtraId adds each stack purpose to the store's extra ids, so purpose flag
            // updates cover them later.
            boolean granted = codec.isGranted(codec.registerExtraId(id));
            if (granted) {
                ((BitSet) tcfObj.purposesConsent.bits).set(id);
                cmpIdSet.set(id);
            }
        }

        String allowedPurposes = ConsentFonts.toBitString(cmpIdSet);

        BitSet liPurposesSet = new BitSet();
        int stackSizeLi = ((ConsentEntry[]) this.settings.stack.entries).length;
        for (int i = 0; i < stackSizeLi; i++) {
            ConsentEntry entry = ((ConsentEntry[]) this.settings.stack.entries)[i];
            int id = entry.vendorId;
            // The mask 0x7a covers ids 1, 3, 4, 5 and 6, so legitimate interest is never recorded
            // for those purposes.
            boolean appliesPurpose = (0x7a & (1 << id)) == 0;
            if (appliesPurpose && codec.isGranted(ConsentStore.encodeKey(2, id))) {
                ((BitSet) tcfObj.purposesLiTransparency.bits).set(id);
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
            // Vendors are looked up by list index i, but the bits are set at their cmpId.
            if (vendor.purposeCount != 0 && codec.isGranted(ConsentStore.encodeKey(4, i))) {
                int cmpId = vendor.cmpId;
                ((BitSet) tcfObj.vendorConsents.bits).set(cmpId);
                vcStr.set(vendor.cmpId);
            }

            // Vendors with a policyVersion of 0 never get a legitimate-interest bit.
            if (vendor.policyVersion != 0 && codec.isGranted(ConsentStore.encodeKey(5, i))) {
                int cmpId = vendor.cmpId;
                ((BitSet) tcfObj.vendorLegitimateInterests.bits).set(cmpId);
                vliStr.set(vendor.cmpId);
            }
        }

        String purposeConsents = ConsentFonts.toBitString(vcStr);
        String vendorLegitimateInterests = ConsentFonts.toBitString(vliStr);

        BitSet disclosedStr = new BitSet();
        ArrayList disclosedVendors = this.settings.vendorsByPurpose;
        // Every listed vendor is marked as disclosed, whatever its consent state.
        for (Object item : disclosedVendors) {
            ConsentSettings vendor = (ConsentSettings) item;
            int cmpId = vendor.cmpId;
            ((BitSet) tcfObj.disclosedVendors.bits).set(cmpId);
            disclosedStr.set(vendor.cmpId);
        }

        String disclosedVendors64 = ConsentFonts.toBitString(disclosedStr);

        String tc;
        int version = tcfObj.version;
        // tcfObj.version is set to 2 above, so this version 1 branch is never taken here.
        if (version == 1) {
            int v1Version = tcfObj.version;
            if (v1Version != 1) {
                throw new IllegalArgumentException("version must be 1: " + tcfObj.version);
            } else {
                k0_2 created = tcfObj.created;
                k0_2 lastUpdated = tcfObj.lastUpdated;
                int cmpId = tcfObj.cmpId;
                int cmpVersion = tcfObj.cmpVersion;
                int screen = tcfObj.consentScreen;
                String language = tcfObj.consentLanguage;
                int vendorListVersion = tcfObj.vendorListVersion;
                IdSet purposesAllowed = tcfObj.purposesConsent.toIdSet();
                IdSet vendorConsents = tcfObj.vendorConsents.toIdSet();
                BitWriter writer = new BitWriter(0);
                writer.writeNumber(v1Version, TcField.V1_VERSION);
                TcField field = TcField.V1_CREATED;
                long timestamp = created.a;
                // Timestamps are divided by 100 to give deciseconds.
                writer.writeNumber(timestamp / 100L, field);
                field = TcField.V1_LAST_UPDATED;
                timestamp = lastUpdated.a;
                writer.writeNumber(timestamp / 100L, field);
                writer.writeNumber(cmpId, TcField.V1_CMP_ID);
                writer.writeNumber(cmpVersion, TcField.V1_CMP_VERSION);
                writer.writeNumber(screen, TcField.V1_CONSENT_SCREEN);
                writer.writeLetters(language);
                writer.writeNumber(vendorListVersion, TcField.V1_VENDOR_LIST_VERSION);
                writer.writeIdSet(purposesAllowed, TcField.V1_PURPOSES_ALLOW);
                VendorSectionEncoder vendorEncoder = new VendorSectionEncoder();
                vendorEncoder.add(vendorConsents);
                writer.appendSegment(vendorEncoder.encode(true));
                tc = writer.toEncodedString();
            }
        } else {
            TcSegments coreData = new TcSegments(tcfObj);
            BitWriter coreWriter = new BitWriter(0);
            coreWriter.writeNumber(coreData.version, TcField.CORE_VERSION);
            coreWriter.writeNumber(coreData.created.a / 100L, TcField.CORE_CREATED);
            coreWriter.writeNumber(coreData.lastUpdated.a / 100L, TcField.CORE_LAST_UPDATED);
            coreWriter.writeNumber(coreData.cmpId, TcField.CORE_CMP_ID);
            coreWriter.writeNumber(coreData.cmpVersion, TcField.CORE_CMP_VERSION);
            coreWriter.writeNumber(coreData.consentScreen, TcField.CORE_CONSENT_SCREEN);
            coreWriter.writeLetters(coreData.consentLanguage);
            coreWriter.writeNumber(coreData.vendorListVersion, TcField.CORE_VENDOR_LIST_VERSION);
            coreWriter.writeNumber(coreData.policyVersion, TcField.CORE_TCF_POLICY_VERSION);
            coreWriter.writeFlag(coreData.serviceSpecific);
            // Writes one zero bit between the service-specific flag and the special feature
            // opt-ins.
            coreWriter.writeBits(1, 0L);
            coreWriter.writeIdSet(coreData.specialFeatureOptIns, TcField.CORE_SPECIAL_FEATURE_OPT_INS);
            coreWriter.writeIdSet(coreData.purposesConsent, TcField.CORE_PURPOSES_CONSENT);
            coreWriter.writeIdSet(coreData.purposesLiTransparency, TcField.CORE_PURPOSES_LI_TRANSPARENCY);
            coreWriter.writeBits(1, 0L);
            coreWriter.writeLetters(coreData.publisherCc);
            VendorSectionEncoder consentEncoder = new VendorSectionEncoder();
            consentEncoder.add(coreData.vendorConsents);
            coreWriter.appendSegment(consentEncoder.encode(false));
            VendorSectionEncoder liEncoder = new VendorSectionEncoder();
            liEncoder.add(coreData.vendorLegitimateInterests);
            coreWriter.appendSegment(liEncoder.encode(false));
            ArrayList restrictions = coreData.publisherRestrictions;
            coreWriter.writeNumber(restrictions.size(), TcField.CORE_NUM_PUB_RESTRICTION);
            Iterator iterator = restrictions.iterator();
            // Publisher restrictions cannot be encoded here, so a non-empty list throws.
            if (iterator.hasNext()) {
                iterator.next();
                throw new ClassCastException();
            }
            tc = coreWriter.toEncodedString();
            String disclosedSegment = coreData.encodeSegment(2);
            String allowedSegment = coreData.encodeSegment(3);
            String publisherSegment;
            // The publisher segment is left out when there are no publisher or custom purposes.
            if (coreData.pubPurposesConsent.isEmpty() && coreData.pubPurposesLiTransparency.isEmpty() && coreData.numCustomPurposes == 0) {
                publisherSegment = "";
            } else {
                BitWriter publisherWriter = new BitWriter(0);
                publisherWriter.writeNumber(3, TcField.PPTC_SEGMENT_TYPE);
                publisherWriter.writeIdSet(coreData.pubPurposesConsent, TcField.PPTC_PUB_PURPOSES_CONSENT);
                publisherWriter.writeIdSet(coreData.pubPurposesLiTransparency, TcField.PPTC_PUB_PURPOSES_LI_TRANSPARENCY);
                publisherWriter.writeNumber(coreData.numCustomPurposes, TcField.PPTC_NUM_CUSTOM_PURPOSES);
                publisherWriter.writeFixedBits(coreData.customPurposesConsent, coreData.numCustomPurposes);
                publisherWriter.writeFixedBits(coreData.customPurposesLiTransparency, coreData.numCustomPurposes);
                publisherSegment = publisherWriter.toEncodedString();
            }

            String[] parts = new String[]{tc, disclosedSegment, allowedSegment, publisherSegment};
            StringBuilder tcStr = new StringBuilder();
            String[] segmentList = parts;
            int index = 0;
            // Empty segments are skipped, so dots only join the parts that exist.
            for (int count = 4; index < count; ++index) {
                String tcPart = segmentList[index];
                if (tcPart != null && !tcPart.isEmpty()) {
                    if (tcStr.length() != 0) {
                        tcStr.append(".");
                    }
                    tcStr.append(tcPart);
                }
            }
            tc = tcStr.toString();
        }

        cache.putString("IABTCF_TCString", tc);

        ArrayList vendorItems = this.settings.vendors;
        int vendorCount = vendorItems.size();

        ArrayList acceptedVendorIds = new ArrayList();
        ArrayList rejectedVendorIds = new ArrayList();
        for (int i = 0; i < vendorCount; i++) {
            // Vendors are checked with keys offset by 10000, which isVendorGranted handles without
            // a vendorsByPurpose lookup; allConsent lists every vendor as accepted.
            if (!allConsent && !codec.isGranted(ConsentStore.encodeKey(4, i + 10000))) {
                rejectedVendorIds.add(((ConsentSettings) vendorItems.get(i)).cmpId);
            } else {
                acceptedVendorIds.add(((ConsentSettings) vendorItems.get(i)).cmpId);
            }
        }

        Collections.sort(acceptedVendorIds);
        Collections.sort(rejectedVendorIds);

        StringBuilder adtlConsent = new StringBuilder();
        adtlConsent.append("2~");
        for (Object item : acceptedVendorIds) {
            // The length check skips the dot before the first id, which follows the 2-character
            // "2~" prefix.
            if (adtlConsent.length() > 2) adtlConsent.append(".");
            adtlConsent.append((int) (Integer) item);
        }
        adtlConsent.append("~dv");
        for (Object item : rejectedVendorIds) {
            adtlConsent.append(".");
            adtlConsent.append((int) (Integer) item);
        }
        // A trailing dot is added when there are no rejected ids.
        if (rejectedVendorIds.isEmpty()) adtlConsent.append(".");

        cache.putString("IABTCF_AddtlConsent", adtlConsent.toString());

        cache.putString("IABTCF_PurposeConsents", allowedPurposes);
        cache.putString("IABTCF_PurposeLegitimateInterests", liPurposes);
        cache.putString("IABTCF_VendorConsents", purposeConsents);
        cache.putString("IABTCF_VendorLegitimateInterests", vendorLegitimateInterests);
        cache.putString("IABTCF_DisclosedVendors", disclosedVendors64);

        editor.putBoolean("MCP_ACC_ALL", this.allConsent);
        // Stores the save time as whole days since the epoch (86400000 ms per day).
        cache.putInt("MCP_ON", (int) (System.currentTimeMillis() / 86400000L));
        // All keys are committed together in one apply.
        editor.apply();
    }
}
