/*
 * Builds an out-of-context tester, but only when a boolean flag allows it. createStandalone calls
 * zzba.a with the label "out_of_context_tester" and always returns null. Both createRemote and
 * createDynamite call dg.a(context), then read dg.m9 through zzbe.zzc().a. If that flag is false
 * they return null without contacting any creator. createDynamite gets its creator from zzs.zzb by
 * class name and reports failures through er before returning null.
 */
package ads.clientapi;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzae;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzdv;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.dg;
import com.google.android.gms.internal.ads.er;
import com.google.android.gms.internal.ads.tn;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating an OutOfContextTester. */
public final class OutOfContextTesterBroker extends BrokerBase {
  public final Context context;
  public final tn requestInfo;

  public OutOfContextTesterBroker(Context context, tn requestInfo) {
    this.context = context;
    this.requestInfo = requestInfo;
  }

  @Override
  public final Object createStandalone() {
    zzba.a(context, "out_of_context_tester");
    return null;
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder holder = new ContextHolder(context);
    dg.a(context);
    // The flag is read on every call, not cached, so a change in its value affects the next
    // request.
    if (((Boolean) zzbe.zzc().a(dg.m9)).booleanValue()) {
      return creator.zzi(holder, requestInfo, 244410000);
    }
    return null;
  }

  @Override
  public final Object createDynamite() {
    ContextHolder holder = new ContextHolder(context);
    dg.a(context);
    if (((Boolean) zzbe.zzc().a(dg.m9)).booleanValue()) {
      try {
        // zzs.zzb returns the creator for the named class, cast to zzdv; its zze takes the holder,
        // request info and the shared constant.
        return ((zzdv) zzs.zzb(context, "com.google.android.gms.ads.DynamiteOutOfContextTesterCreatorImpl", new zzae()))
            .zze(holder, requestInfo, 244410000);
      } catch (zzr | RemoteException | NullPointerException e) {
        // Unlike the other dynamite brokers, the failure is passed to er.b(context).a under the
        // tag "ClientApiBroker.getOutOfContextTester" before returning null.
        er.b(context).a("ClientApiBroker.getOutOfContextTester", e);
        return null;
      }
    }
    return null;
  }
}
