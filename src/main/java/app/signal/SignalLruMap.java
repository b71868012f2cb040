/*
 * Caps a LinkedHashMap at the limit config.a. Before each eldest entry is evicted, its key and its
 * zzb value are appended to config.f as a Pair.
 */
package app.signal;

import android.util.Pair;

import com.google.android.gms.ads.nonagon.signalgeneration.zzu;
import com.google.android.gms.ads.nonagon.signalgeneration.zzv;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SignalLruMap extends LinkedHashMap {
    public final zzv config;

    public SignalLruMap(zzv config) {
		super();
        this.config = config;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        // Locks on config so the size check and the append to config.f stay atomic with other code
        // that syncs on it. The second test repeats the first, so the result is true whenever an
        // entry was recorded.
        synchronized (config) {
            int total = size();
            zzv conf = this.config;
            if (total > conf.a) {
                conf.f.add(new Pair((String) eldest.getKey(), ((zzu) eldest.getValue()).zzb));
                return size() > this.config.a;
            }
            return false;
        }
    }
}
