/*
 * Keeps a user's consent choices as bit sets and per-id maps, addressed by one long key that packs
 * an id above a 4-bit type tag. update writes a choice and then cascades it: flag 1 and flag 2
 * keys reset whole groups, purpose keys recompute the summary flags, and flag 3 accepts or refuses
 * every vendor at once. A generation counter, bumped on each broad change, makes older per-vendor
 * choices stale without walking them. isGranted reads the result for any key. The purpose ids used
 * by the cascades must first be added through registerExtraId.
 */
package consent2;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import app.consent.ConsentPageBuilder;
import app.consent.ConsentSettings;

public final class ConsentStore {
    public final ConsentPageBuilder settings;
    public final BitFlags purposes = new BitFlags();
    public final BitFlags vendors = new BitFlags();
    public final BitFlags flags = new BitFlags();
    public final ArrayList extraIds = new ArrayList();
    /**
     * Starts at 1 and only increments; acceptedGeneration, refusedGeneration and baseGeneration
     * only take effect while they equal it.
     */
    public int generation = 1;
    public int acceptedGeneration = 0;
    public int refusedGeneration = 0;
    public int baseGeneration = 0;
    // Per-vendor choices: bit 0 holds the choice, the higher bits the generation it was made in.
    public final TreeMap vendorStates = new TreeMap();
    /**
     * Ids of type-5 keys that were refused; an id not in the set counts as granted, so an empty
     * set grants them all.
     */
    public final TreeSet disabledIds = new TreeSet();

    public static final int TYPE_PURPOSE = 1;
    public static final int TYPE_VENDOR = 2;
    public static final int TYPE_FLAG = 3;
    public static final int TYPE_DEFAULT_VENDOR = 4;
    public static final int TYPE_CUSTOM_PURPOSE = 5;

    public static final int FLAG_PURPOSES = 1;
    public static final int FLAG_SELECTIVE_VENDORS = 2;
    public static final int FLAG_GLOBAL_VENDORS = 3;


    public ConsentStore(ConsentPageBuilder builder) {
        this.settings = builder;
    }

    // Packs an id above a 4-bit type tag.
    public static long encodeKey(int type, long id) {
        // encodeKey(3, 2) gives 2<<4 | 3 = 35; isGranted and update get id 2 back by shifting
        // right 4 and type 3 by masking 0xF, so the type must fit in four bits.
        return (id << 4) | (long) type;
    }

    /**
     * Adds the id at most once, using a linear scan, and returns its purpose key either way, so
     * callers can register and look up in one call.
     */
    public final long registerExtraId(int id) {
        ArrayList list = this.extraIds;
        boolean exists = false;
        for (int i = 0; i < list.size(); i++) {
            if (((Integer) list.get(i)).intValue() == id) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            list.add(Integer.valueOf(id));
        }
        return encodeKey(1, id);
    }

    public final boolean isGranted(long key) {
        int id = (int) (key >> 4);
        int type = (int) (key & 0xF);

        return switch (type) {
            case TYPE_PURPOSE -> this.purposes.get(id);
            case TYPE_VENDOR -> this.vendors.get(id);
            case TYPE_FLAG -> this.flags.get(id);
            case TYPE_DEFAULT_VENDOR -> isVendorGranted(id);
            case TYPE_CUSTOM_PURPOSE -> !this.disabledIds.contains(id);
            default -> false;
        };
    }

    /**
     * A stored choice counts only if its packed generation is the current one; otherwise the
     * blanket rules decide in this order: ids of 10000 or more are refused under the base
     * generation, a current accept grants, a current refuse denies, ids of 10000 or more are
     * otherwise denied, and any other id needs all of its purpose bits.
     */
    public final boolean isVendorGranted(int id) {
        Integer stateValue = (Integer) this.vendorStates.get(id);
        if (stateValue == null || (stateValue.intValue() >> 1) != this.generation) {
            if (id >= 10000 && this.baseGeneration == this.generation) {
                return false;
            }
            if (this.acceptedGeneration != this.generation) {
                if (this.refusedGeneration == this.generation) {
                    return false;
                }
                if (id >= 10000) {
                    return false;
                }
                ConsentSettings vendor = (ConsentSettings) this.settings.vendorsByPurpose.get(id);
                // Every bit of purposeCount must be set in purposes: with purposeCount 5 (101) and
                // purposes 7 (111), 7 & 5 = 5 passes, while purposes 3 gives 1 and fails.
                if (vendor.purposeCount != (this.purposes.bits & vendor.purposeCount)) {
                    return false;
                }
            }
            return true;
        } else {
            return (stateValue.intValue() & 1) == 1;
        }
    }

    /**
     * After all bits are set, the flag 3 grant goes through update, which starts a new generation
     * and accepts every vendor without a stored choice.
     */
    public final void reset() {
        this.purposes.bits = 0xFFFFFFFFFFFFFFFL;
        this.flags.bits = 0xFFFFFFFFFFFFFFFL;
        this.vendors.bits = 0xFFFFFFFFFFFFFFFL;
        this.disabledIds.clear();
        update(encodeKey(3, 3), true);
    }

    /**
     * Old accept, refuse and base generations stop matching after the bump, so vendors fall back
     * to the purpose rule; with purposes at 0, only vendors whose purposeCount is 0 stay granted.
     */
    public final void clearState() {
        this.purposes.bits = 0L;
        this.flags.bits = 0L;
        this.vendors.bits = 0xFFFFFFFFFFFFFFFL;
        this.generation++;
        this.vendorStates.clear();
        this.disabledIds.clear();
    }

    public final void update(long key, boolean granted) {
        int id = (int) (key >> 4);
        int type = (int) (key & 0xF);

        TreeMap states = this.vendorStates;
        TreeSet disabled = this.disabledIds;

        switch (type) {
            case TYPE_PURPOSE -> purposes.set(id, granted);
            case TYPE_VENDOR -> vendors.set(id, granted);
            case TYPE_FLAG -> flags.set(id, granted);
            case TYPE_DEFAULT_VENDOR -> {
                // A choice is stored only when it differs from the derived answer, so vendors that
                // agree with the blanket rules keep no entry.
                if (granted != isVendorGranted(id)) {
                    states.put(id, (granted ? 1 : 0) | (this.generation << 1));
                }
            }
            case TYPE_CUSTOM_PURPOSE -> {
                if (granted) {
                    disabled.remove(id);
                } else {
                    disabled.add(id);
                }
            }
        }

        // Flag 2 drives flag 1 and sets or clears every purpose and vendor bit together.
        if (key == encodeKey(3, 2)) {
            boolean enableAll = isGranted(key);
            flags.set(FLAG_PURPOSES, enableAll);
            if (enableAll) {
                purposes.bits = 0xFFFFFFFFFFFFFFFL;
                vendors.bits = 0xFFFFFFFFFFFFFFFL;
            } else {
                purposes.bits = 0L;
                vendors.bits = 0L;
            }
        }

        // Flag 1 copies its value to every registered purpose id, then flag 2 is recomputed from
        // flag 1 and purpose 1.
        if (key == encodeKey(3, 1)) {
            boolean enableAll = isGranted(key);
            ArrayList ids = this.extraIds;
            for (int i = 0; i < ids.size(); i++) {
                purposes.set(((Integer) ids.get(i)).intValue(), enableAll);
            }
            flags.set(FLAG_SELECTIVE_VENDORS, flags.get(1) && purposes.get(1));
        }

        // Flag 1 becomes true only if every registered purpose is granted; it is also true when
        // none are registered.
        if (TYPE_PURPOSE == type) {
            boolean allGranted = true;
            ArrayList ids = this.extraIds;
            for (int i = 0; i < ids.size(); i++) {
                if (!purposes.get(((Integer) ids.get(i)).intValue())) {
                    allGranted = false;
                    break;
                }
            }
            flags.set(FLAG_PURPOSES, allGranted);
            flags.set(FLAG_SELECTIVE_VENDORS, flags.get(1) && purposes.get(1));
        }

        // The new generation makes every stored per-vendor choice stale, so every vendor follows
        // this blanket accept or refuse.
        if (key == encodeKey(3, 3)) {
            if (isGranted(key)) {
                this.generation++;
                this.acceptedGeneration = this.generation;
            } else {
                this.generation++;
                this.refusedGeneration = this.generation;
            }
        }

        // Refusing one vendor withdraws the blanket accept, so the other vendors fall back to the
        // purpose rule; generation starts at 1 and only grows, so flag 3 is cleared here.
        if (TYPE_DEFAULT_VENDOR == type && !isGranted(key)) {
            this.acceptedGeneration = 0;
            boolean hasNoConsent = this.generation == 0;
            flags.set(FLAG_GLOBAL_VENDORS, hasNoConsent);
        }

        // Only purpose changes and the flag 1 and flag 2 keys go past this point and rebuild the
        // vendor state.
        if (type != TYPE_PURPOSE && key != encodeKey(3, 2) && key != encodeKey(3, 1)) {
            return;
        }

        boolean allVendorsGranted = isGranted(encodeKey(3, 2));
        this.generation++;
        disabled.clear();
        // With flag 2 granted, acceptedGeneration and baseGeneration both equal the new
        // generation, so vendors below 10000 are granted and those of 10000 or more are refused.
        // Otherwise both are 0 and vendors follow the purpose rule.
        int newGeneration = allVendorsGranted ? this.generation : 0;
        this.acceptedGeneration = newGeneration;
        this.baseGeneration = newGeneration;
        this.refusedGeneration = 0;
        states.clear();
        flags.set(FLAG_GLOBAL_VENDORS, this.acceptedGeneration == this.generation);
    }
}
