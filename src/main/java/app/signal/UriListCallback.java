/*
 * Handles a Uri list in b and a failure in o. Mode 0 hands the list to the listener. Then, if
 * owner.u or force is set, it sends each Uri to reporter: Uris that zzau.f1 matches against
 * owner.G and owner.H go in the form given by zzau.g1, and others go unchanged only when dg.m7 is
 * on. Any other mode does the same with owner.v and owner.E and owner.F, and it first increments
 * owner.A once if any Uri matches.
 */
package app.signal;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.nonagon.signalgeneration.zzau;
import com.google.android.gms.internal.ads.dg;
import com.google.android.gms.internal.ads.hp0;
import com.google.android.gms.internal.ads.jy0;
import com.google.android.gms.internal.ads.wq;

import java.util.ArrayList;
import java.util.List;

public final class UriListCallback implements jy0 {
    /**
     * 0 selects the first branch of b and o. Any other value selects the default branch.
     */
    public final int mode;
    public final wq listener;
    /**
     * When true, each Uri is reported even if the owner's own flag is off.
     */
    public final boolean force;
    public final zzau owner;

    public UriListCallback(zzau owner, wq listener, boolean force, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.force = force;
        this.owner = owner;
    }

    @Override
    public final void b(Object uris_o) {
        switch (mode) {
            case 0: {
                hp0 reporter = this.owner.t;
                // The result must really be an ArrayList here, or the cast throws
                // ClassCastException.
                ArrayList list = (ArrayList) uris_o;
                try {
                    this.listener.Z(list);
                    if (this.owner.u || this.force) {
                        int size = list.size();
                        for (int index = 0; index < size; index++) {
                            Uri uri = (Uri) list.get(index);
                            // When f1 fails and dg.m7 reads false, the Uri is silently left out.
                            if (zzau.f1(uri, this.owner.G, this.owner.H))
                                reporter.b(zzau.g1(uri, this.owner.D, "1").toString(), null, null);
                            else if (((Boolean) zzbe.zzc().a(dg.m7)).booleanValue())
                                reporter.b(uri.toString(), null, null);
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException is logged with an empty message, and no Uri after the
                    // point of the throw is reported.
                    zzo.zzh("", e);
                }
            } break;
            default: {
                hp0 reporter = this.owner.t;
                ArrayList arrayList = this.owner.F;
                ArrayList arrayList2 = this.owner.E;
                List list = (List) uris_o;
                try {
                    // The break keeps owner.A at one increment per list at most, and it happens
                    // before the listener sees the list.
                    for (Uri uri : (List<Uri>) list) {
                        if (zzau.f1(uri, arrayList2, arrayList)) {
                            this.owner.A.getAndIncrement();
                            break;
                        }
                    }
                    this.listener.Z(list);
                    if (this.owner.v || this.force) {
                        for (Uri uri : (List<Uri>) list) {
                            if (zzau.f1(uri, arrayList2, arrayList))
                                reporter.b(zzau.g1(uri, this.owner.D, "1").toString(), null, null);
                            else if (((Boolean) zzbe.zzc().a(dg.m7)).booleanValue())
                                reporter.b(uri.toString(), null, null);
                        }
                    }
                } catch (RemoteException e) {
                    zzo.zzh("", e);
                }
            }
        }
    }

    @Override
    public final void o(Throwable th) {
        // Both branches send the same message, so the mode makes no difference on failure.
        switch (mode) {
            case 0: {
                try {
                    // String.valueOf turns a null message into "null", so concat always gets a
                    // non-null argument.
                    this.listener.zze("Internal error: ".concat(String.valueOf(th.getMessage())));
                } catch (RemoteException e) {
                    zzo.zzh("", e);
                }
            } break;
            default: {
                try {
                    this.listener.zze("Internal error: ".concat(String.valueOf(th.getMessage())));
                } catch (RemoteException e) {
                    zzo.zzh("", e);
                }
            }
        }
    }
}
