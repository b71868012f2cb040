/*
 * Builds an offline utilities object from a context and request info alone, with no size or ad
 * unit id. createStandalone always returns null, so only the remote and dynamite paths can produce
 * a result. createRemote calls zzm on the given zzcp. createDynamite gets a creator from zzs.zzb
 * by the DynamiteOfflineUtilsCreatorImpl class name and calls a1 on it.
 */
package ads.clientapi;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzai;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.fq;
import com.google.android.gms.internal.ads.hq;
import com.google.android.gms.internal.ads.tn;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating offline utility. */
public final class OfflineUtilsBroker extends BrokerBase {
  public final Context context;
  public final tn requestInfo;

  public OfflineUtilsBroker(Context context, tn requestInfo) {
    this.context = context;
    this.requestInfo = requestInfo;
  }

  @Override
  public final Object createStandalone() {
    // No local fallback exists for this object; null is the result of this path.
    return null;
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder holder = new ContextHolder(context);
    tn requestInfo = this.requestInfo;
    return creator.zzm(holder, requestInfo, 244410000);
  }

  @Override
  public final Object createDynamite() {
    ContextHolder holder = new ContextHolder(context);
    try {
      hq creator =
          (hq)
              zzs.zzb(
                  context, "com.google.android.gms.ads.DynamiteOfflineUtilsCreatorImpl", new zzai());
      // The creator is cast to hq and then called through fq, so the loaded object must be both.
      return ((fq) creator).a1(holder, requestInfo);
    } catch (zzr | RemoteException | NullPointerException e) {
      // Any loading failure, RemoteException or NullPointerException becomes a null result.
      return null;
    }
  }
}
