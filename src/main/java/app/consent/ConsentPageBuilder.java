/*
 * Parses a JSON consent document into tables of purposes, special purposes, features and data
 * categories, a stack of purposes picked by a bitmask, and two vendor lists. It then builds the
 * rows of two pages: the main purposes page and the partners page. Each page keeps two parallel
 * lists, so index i of the child list holds the children of row i, or null when the row has none.
 * Rows are added only at the end of these lists, either through addRow or through paired add
 * calls. load must run before any row list is read, and a second call would append to the same
 * final lists.
 */
package app.consent;

import android.content.Context;
import android.content.res.Resources;

import com.solmevel.crossword_bg_krustoslovici.R;

import common.FontCache;
import consent2.ConsentStore;
import sorting.ModeComparator;
import common.CacheStore;
import ui.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentPageBuilder {
    public int version = 0;
    public ConsentEntry[] purposes = null;
    public ConsentEntry[] specialPurposes = null;
    public ConsentEntry[] features = null;
    public CacheStore[] dataCategories = null;
    public FontCache stack = null;
    public ArrayList vendors = null;
    public ArrayList vendorsByPurpose = null;
    public ArrayList orderedVendors = null;
    public final ConsentStore codec = new ConsentStore(this);

    /**
     * mainRows and partnerRows hold one Request per visible row. The matching children lists must
     * always have the same size as their row list.
     */
    public final ArrayList mainRows = new ArrayList();
    public final ArrayList mainRowChildren = new ArrayList();
    public final ArrayList partnerRows = new ArrayList();
    public final ArrayList partnerRowChildren = new ArrayList();

    /**
     * Adds the row and its children in one step so the two lists stay aligned; children may be
     * null.
     */
    public static void addRow(ArrayList rows, ArrayList rowChildren, Request row, ArrayList children) {
        rows.add(row);
        rowChildren.add(children);
    }

    // Entries are stored at the index of their id; ids that are not present stay null.
    public static ConsentEntry[] parsePurposes(JSONObject object, String key, boolean withConsentFlags) throws JSONException {
        // Entries are collected in JSON order first, while maxId tracks the largest id so the
        // result array can be sized before entries are placed.
        ArrayList list = new ArrayList();
        int maxId = 0;
        JSONArray array = object.getJSONArray(key);
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            JSONObject item = array.getJSONObject(i);
            ConsentEntry entry = new ConsentEntry();
            entry.vendorId = item.getInt("id");
            entry.vendorName = item.getString("name");
            // The "desc" text goes into policyUrl and the "exam" strings go into purposeIds; the
            // row builders read them back under these names.
            entry.policyUrl = item.getString("desc");
            JSONArray examples = item.getJSONArray("exam");
            int examplesLength = examples.length();
            String[] exampleTexts = new String[examplesLength];

            for (int j = 0; j < examplesLength; ++j) {
                exampleTexts[j] = examples.getString(j);
            }

            entry.purposeIds = exampleTexts;
            // Only the main purposes table carries "cp" and "cpLI"; for the other tables
            // cookieMaxAge and flags keep their defaults.
            if (withConsentFlags) {
                entry.cookieMaxAge = item.getInt("cp");
                entry.flags = item.getInt("cpLI");
            }

            list.add(entry);
            maxId = Math.max(maxId, entry.vendorId);
        }

        // Example: ids 1, 2 and 5 give maxId 5 and an array of length 6 with nulls at 0, 3 and 4.
        // An empty JSON array gives a single null slot, and a negative id throws
        // ArrayIndexOutOfBoundsException.
        ++maxId;
        ConsentEntry[] entries = new ConsentEntry[maxId];

        for (int i = 0; i < list.size(); ++i) {
            entries[((ConsentEntry) list.get(i)).vendorId] = (ConsentEntry) list.get(i);
        }

        return entries;
    }

    /**
     * Turns an object of id-to-days pairs into an array in the object's key iteration order, not
     * sorted by id. An empty object gives an empty array, and a non-numeric key throws
     * NumberFormatException.
     */
    public static PurposeRetention[] parseRetentions(JSONObject object) throws JSONException {
        int length = object.length();
        PurposeRetention[] retentions = new PurposeRetention[length];
        int index = 0;
        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            int value = object.getInt(key);
            if (index < length) {
                int id = Integer.parseInt(key);
                PurposeRetention retention = new PurposeRetention();
                retention.purposeId = id;
                retention.days = value;
                retentions[index] = retention;
                ++index;
            }
        }

        return retentions;
    }

    /**
     * Null slots left by gaps in the ids are skipped. Each remaining entry becomes a kind-2 header
     * with one kind-5 detail child, with priority 0 and no listener, unlike the first purpose's
     * detail built in load.
     */
    public final void addPurposeRows(ConsentEntry[] entries) {
        for (ConsentEntry entry : entries) {
            if (entry != null) {
                String name = entry.vendorName;
                Request header = new Request();
                header.kind = 2;
                header.repeating = true;
                header.tag = name;
                String description = entry.policyUrl;
                String[] examples = entry.purposeIds;
                Request detail = new Request();
                detail.kind = 5;
                detail.repeating = true;
                detail.priority = 0;
                detail.tag = name;
                detail.title = description;
                detail.extras = examples;
                detail.listener = null;

                ArrayList children = new ArrayList();
                children.add(detail);

                addRow(mainRows, mainRowChildren, header, children);
            }
        }
    }

    /**
     * The steps depend on their order: the stack reads purposes, orderedVendors reads
     * vendorsByPurpose, and the partner rows read both vendor lists. A missing key throws
     * JSONException and leaves the earlier fields already assigned.
     */
    public final void load(Context context, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.version = object.getInt("version");
        this.purposes = parsePurposes(object, "purposes", true);
        this.specialPurposes = parsePurposes(object, "specialPurposes", false);
        this.features = parsePurposes(object, "features", false);
        // The table is sized maxDataCategories + 1 so that ids from 0 to that maximum index
        // directly. Any id outside that range throws.
        CacheStore[] categories = new CacheStore[object.getInt("maxDataCategories") + 1];
        JSONArray categoryArray = object.getJSONArray("dataCategories");
        int categoryCount = categoryArray.length();

        for (int i = 0; i < categoryCount; ++i) {
            JSONObject category = categoryArray.getJSONObject(i);
            int id = category.getInt("id");
            categories[id] = new CacheStore();
            categories[id].name = category.getString("name");
            categories[id].description = category.getString("desc");
        }

        this.dataCategories = categories;
        FontCache stackInfo = new FontCache(14);
        JSONObject stackObject = object.getJSONObject("stack42");
        int stackPurposes = stackObject.getInt("purp");
        stackInfo.name = stackObject.getString("name");
        // The array length is the number of set bits. Example: mask 10 (binary 1010) gives length
        // 2, filled with purposes[1] and purposes[3].
        stackInfo.entries = new ConsentEntry[Integer.bitCount(stackPurposes)];

        // Each set bit of the stack's mask selects the purpose with that index.
        int stackIndex = 0;
        for (int i = 0; i < this.purposes.length; ++i) {
            if ((1 << i & stackPurposes) != 0) {
                ((ConsentEntry[]) stackInfo.entries)[stackIndex] = this.purposes[i];
                ++stackIndex;
            }
        }

        this.stack = stackInfo;
        // The "google" vendors keep only id, name and url: name goes into consentString and url
        // into tcString. They are sorted with ModeComparator(2).
        ArrayList googleVendors = new ArrayList();
        JSONArray googleArray = object.getJSONArray("google");
        int googleCount = googleArray.length();

        for (int i = 0; i < googleCount; ++i) {
            JSONObject item = googleArray.getJSONObject(i);
            ConsentSettings vendor = new ConsentSettings();
            vendor.cmpId = item.getInt("id");
            vendor.consentString = item.getString("name");
            vendor.tcString = item.getString("url");
            googleVendors.add(vendor);
        }

        Collections.sort(googleVendors, new ModeComparator(2));
        this.vendors = googleVendors;
        ArrayList vendorList = new ArrayList();
        JSONArray vendorArray = object.getJSONArray("vendors");
        int vendorCount = vendorArray.length();

        for (int i = 0; i < vendorCount; ++i) {
            JSONObject item = vendorArray.getJSONObject(i);
            ConsentSettings vendor = new ConsentSettings();
            vendor.cmpId = item.getInt("id");
            vendor.consentString = item.getString("name");
            JSONObject retention = item.getJSONObject("ret");
            ConsentBundle bundle = new ConsentBundle();
            // "stdR" is optional and becomes -1 when absent. The other vendor keys are required
            // and throw when missing.
            bundle.stdRetention = retention.optInt("stdR", -1);
            bundle.purposes = parseRetentions(retention.getJSONObject("purp"));
            bundle.specialPurposes = parseRetentions(retention.getJSONObject("spurp"));
            vendor.retention = bundle;
            vendor.purposeCount = item.getInt("purp");
            vendor.featureCount = item.getInt("spec");
            vendor.policyVersion = item.getInt("LI");
            vendor.cacheSeconds = item.getInt("feat");
            vendor.retryCount = item.getInt("data");
            vendor.tcString = item.getString("pURL");
            vendor.legIntClaimUrl = item.getString("lURL");
            vendorList.add(vendor);
        }

        // After sorting, each vendor's vendorListVersion is set to its position. The partner loop
        // below uses the same position i in its encodeKey(4, i) and encodeKey(5, i) keys.
        Collections.sort(vendorList, new ModeComparator(1));

        for (int i = 0; i < vendorCount; ++i) {
            ((ConsentSettings) vendorList.get(i)).vendorListVersion = i;
        }

        this.vendorsByPurpose = vendorList;
        // Every preferred id is preloaded with a null value, so containsKey marks an id as
        // preferred even when no vendor has it. If two vendors share a preferred id, the later one
        // wins.
        TreeMap preferred = new TreeMap();

        for (int i = 0; i < SpanUtils.purposeOrder.length; ++i) {
            preferred.put(SpanUtils.purposeOrder[i], null);
        }

        Iterator iterator = this.vendorsByPurpose.iterator();

        while (iterator.hasNext()) {
            ConsentSettings vendor = (ConsentSettings) iterator.next();
            if (preferred.containsKey(vendor.cmpId)) {
                preferred.put(vendor.cmpId, vendor);
            }
        }

        // Preferred vendors come first in their fixed order, then all others.
        ArrayList ordered = new ArrayList(this.vendorsByPurpose.size());

        // Preferred ids that no vendor matched stay null and are skipped. Example: if only 565 and
        // 63 exist, ordered starts 565, 63 and then every other vendor in vendorsByPurpose order.
        for (int i = 0; i < SpanUtils.purposeOrder.length; ++i) {
            ConsentSettings vendor = (ConsentSettings) preferred.get(SpanUtils.purposeOrder[i]);
            if (vendor != null) {
                ordered.add(vendor);
            }
        }

        Iterator remaining = this.vendorsByPurpose.iterator();

        while (remaining.hasNext()) {
            ConsentSettings vendor = (ConsentSettings) remaining.next();
            if (!preferred.containsKey(vendor.cmpId)) {
                ordered.add(vendor);
            }
        }

        this.orderedVendors = ordered;
        // Building the main page starts here. Its enable-all row gets the key encodeKey(3, 2) in
        // startTime, and the partner page's enable-all row gets encodeKey(3, 3).
        Resources resources = context.getResources();
        Request topRow = new Request();
        topRow.kind = 10;
        topRow.startTime = 16;
        addRow(this.mainRows, this.mainRowChildren, topRow, null);

        String introText = resources.getString(R.string.mcp_purposes_text_1);
        Request introRow = new Request();
        introRow.kind = 1;
        introRow.title = introText;
        this.mainRows.add(introRow);
        this.mainRowChildren.add(null);

        String enableAllText = resources.getString(R.string.mcp_enable_all);
        long enableAllKey = ConsentStore.encodeKey(3, 2);
        Request enableAllRow = new Request();
        enableAllRow.kind = 7;
        enableAllRow.tag = enableAllText;
        enableAllRow.startTime = enableAllKey;
        enableAllRow.title = "ONLY";
        this.mainRows.add(enableAllRow);
        this.mainRowChildren.add(null);

        this.mainRows.add(Request.ofTag(resources.getString(R.string.mcp_purposes_purp_header)));
        this.mainRowChildren.add(null);

        // purposes[1] must exist or this throws NullPointerException. Its detail row carries the
        // purpose id as priority and the entry as listener, and it is added before the stack
        // group.
        ConsentEntry firstPurpose = this.purposes[1];
        Request firstHeader = Request.ofTagDelayed(firstPurpose.vendorName, ConsentStore.encodeKey(1, 1L));
        Request firstDetail = new Request();
        firstDetail.kind = 5;
        firstDetail.repeating = true;
        firstDetail.priority = firstPurpose.vendorId;
        firstDetail.tag = firstPurpose.vendorName;
        firstDetail.title = firstPurpose.policyUrl;
        firstDetail.extras = firstPurpose.purposeIds;
        firstDetail.listener = firstPurpose;

        ArrayList firstChildren = new ArrayList();
        firstChildren.add(firstDetail);

        addRow(this.mainRows, this.mainRowChildren, firstHeader, firstChildren);
        ArrayList stackChildren = new ArrayList();
        int stackLength = ((ConsentEntry[]) this.stack.entries).length;

        // For each stack purpose, the value returned by codec.registerExtraId becomes startTime
        // and the key chosen below becomes endTime. Example: id 2 gets encodeKey(2, 2), while id 3
        // gets 0.
        for (int i = 0; i < stackLength; ++i) {
            ConsentEntry entry = ((ConsentEntry[]) this.stack.entries)[i];
            long extraId = this.codec.registerExtraId(entry.vendorId);
            int id = entry.vendorId;
            // Purposes 1, 3, 4, 5 and 6 have no key of their own.
            long key = id != 1 && id != 3 && id != 4 && id != 5 && id != 6 ? ConsentStore.encodeKey(2, id) : 0L;

            Request row = new Request();
            row.kind = 6;
            row.priority = entry.vendorId;
            row.tag = entry.vendorName;
            row.title = entry.policyUrl;
            row.extras = entry.purposeIds;
            row.startTime = extraId;
            row.endTime = key;
            row.listener = entry;
            stackChildren.add(row);
        }

        // The stack is shown as one header whose children are all the stack rows, so stackChildren
        // must be complete before this add.
        this.mainRows.add(Request.ofTagDelayed((String) this.stack.name, ConsentStore.encodeKey(3, 1)));
        this.mainRowChildren.add(stackChildren);
        // The line after each addPurposeRows call clears repeating on the last row added. If the
        // table had no entries, that last row is the previous header instead, here the stack
        // header.
        this.addPurposeRows(this.specialPurposes);
        ((Request) this.mainRows.get(this.mainRows.size() - 1)).repeating = false;

        this.mainRows.add(Request.ofTag(resources.getString(R.string.mcp_purposes_feat_header)));
        this.mainRowChildren.add(null);
        this.addPurposeRows(this.features);
        ((Request) this.mainRows.get(this.mainRows.size() - 1)).repeating = false;

        this.mainRows.add(Request.ofTag(resources.getString(R.string.mcp_purposes_part_header)));
        this.mainRowChildren.add(null);

        String viewPartnersText = resources.getString(R.string.mcp_purposes_view_partners);
        Request viewPartnersRow = new Request();
        viewPartnersRow.kind = 8;
        viewPartnersRow.tag = viewPartnersText;
        this.mainRows.add(viewPartnersRow);
        this.mainRowChildren.add(null);
        // A row with an empty tag closes each page's list.
        this.mainRows.add(Request.ofTag(""));
        this.mainRowChildren.add(null);

        // Building the partners page starts here: a top row, the enable-all row, the IAB TCF
        // header and its text, then one header and detail pair per vendor in vendorsByPurpose
        // order.
        Resources partnerResources = context.getResources();
        Request partnerTopRow = new Request();
        partnerTopRow.kind = 10;
        partnerTopRow.startTime = 22;
        addRow(this.partnerRows, this.partnerRowChildren, partnerTopRow, null);

        String partnerEnableAllText = partnerResources.getString(R.string.mcp_partner_enable_all);
        long partnerEnableAllKey = ConsentStore.encodeKey(3, 3);
        Request partnerEnableAllRow = new Request();
        partnerEnableAllRow.kind = 7;
        partnerEnableAllRow.tag = partnerEnableAllText;
        partnerEnableAllRow.startTime = partnerEnableAllKey;
        partnerEnableAllRow.title = "";
        this.partnerRows.add(partnerEnableAllRow);
        this.partnerRowChildren.add(null);

        this.partnerRows.add(Request.ofTag(partnerResources.getString(R.string.mcp_partner_iab_tcf_header)));
        this.partnerRowChildren.add(null);

        String topText = partnerResources.getString(R.string.mcp_partner_top_text);
        Request topTextRow = new Request();
        topTextRow.kind = 1;
        topTextRow.title = topText;
        this.partnerRows.add(topTextRow);
        this.partnerRowChildren.add(null);

        int partnerCount = this.vendorsByPurpose.size();

        for (int i = 0; i < partnerCount; ++i) {
            ConsentSettings vendor = (ConsentSettings) this.vendorsByPurpose.get(i);
            // Vendors whose purposeCount is 0 get header key 0.
            long headerKey = vendor.purposeCount == 0 ? 0L : ConsentStore.encodeKey(4, i);
            Request header = Request.ofTagDelayed(vendor.consentString, headerKey);
            long detailKey = ConsentStore.encodeKey(5, i);
            Request detail = new Request();
            detail.kind = 9;
            detail.repeating = true;
            detail.callback = vendor;
            detail.startTime = detailKey;
            ArrayList children = new ArrayList();
            children.add(detail);
            addRow(this.partnerRows, this.partnerRowChildren, header, children);
        }

        this.partnerRows.add(Request.ofTag(partnerResources.getString(R.string.mcp_partner_other_header)));
        this.partnerRowChildren.add(null);
        String secondText = partnerResources.getString(R.string.mcp_partner_second_text);
        Request secondTextRow = new Request();
        secondTextRow.kind = 1;
        secondTextRow.title = secondText;
        this.partnerRows.add(secondTextRow);
        this.partnerRowChildren.add(null);

        int googleSize = this.vendors.size();

        for (int i = 0; i < googleSize; ++i) {
            ConsentSettings vendor = (ConsentSettings) this.vendors.get(i);
            // Google vendor indices are offset by 10000, so they differ from the indices given to
            // vendorsByPurpose headers in the loop above while that list has fewer than 10000
            // entries.
            long headerKey = ConsentStore.encodeKey(4, i + 10000);
            Request header = Request.ofTagDelayed(vendor.consentString, headerKey);
            String url = vendor.tcString;
            Request detail = new Request();
            detail.kind = 11;
            detail.repeating = true;
            detail.message = url;
            ArrayList children = new ArrayList();
            children.add(detail);
            addRow(this.partnerRows, this.partnerRowChildren, header, children);
        }

        this.partnerRows.add(Request.ofTag(""));
        this.partnerRowChildren.add(null);
        // Called last, after every stack row has registered its id with codec.
        this.codec.clearState();
    }
}
