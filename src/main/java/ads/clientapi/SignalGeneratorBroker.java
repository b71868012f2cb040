/*
 * Builds a signal generator from a context and request info. createStandalone always returns null,
 * so only the remote and dynamite paths can produce one. createRemote calls zzq on the given zzcp.
 * createDynamite gets a creator from zzs.zzb by the DynamiteSignalGeneratorCreatorImpl class name
 * and calls a1 with a ContextHolder and the request info.
 */
package ads.clientapi;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzag;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.tn;
import com.google.android.gms.internal.ads.tt;
import com.google.android.gms.internal.ads.vt;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating signal generator. */
public final class SignalGeneratorBroker extends BrokerBase {
  public final Context context;
  public final tn requestInfo;

  public SignalGeneratorBroker(Context context, tn requestInfo) {
    this.context = context;
    this.requestInfo = requestInfo;
  }

  @Override
  public final Object createStandalone() {
    return null;
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder holder = new ContextHolder(context);
    tn requestInfo = this.requestInfo;
    // zzq gets only the holder, the request info and the shared constant 244410000.
    return creator.zzq(holder, requestInfo, 244410000);
  }

  @Override
  public final Object createDynamite() {
    ContextHolder holder = new ContextHolder(context);
    try {
      vt creator =
          (vt)
              zzs.zzb(
                  context,
                  "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl",
                  new zzag());
      // The creator is cast to vt and then called through tt, so the loaded object must be both.
      return ((tt) creator).a1(holder, requestInfo);
    } catch (zzr | RemoteException | NullPointerException e) {
      // Loading failures, RemoteException and NullPointerException all yield null instead of
      // propagating.
      return null;
    }
  }
}
