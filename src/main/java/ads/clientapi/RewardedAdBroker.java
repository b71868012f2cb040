/*
 * Builds a rewarded ad object for one ad unit id, with no ad size or sdkHolder. createStandalone
 * calls zzba.a with the label "rewarded" and returns a new zzfq. createRemote passes the ad unit
 * id ahead of the request info to zzp. createDynamite gets an IBinder from the
 * ChimeraRewardedAdCreatorImpl creator, then turns it into a usable object itself instead of
 * receiving one directly.
 */
package ads.clientapi;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfq;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.gs;
import com.google.android.gms.internal.ads.is;
import com.google.android.gms.internal.ads.ms;
import com.google.android.gms.internal.ads.pm;
import com.google.android.gms.internal.ads.tn;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating rewarded ads. */
public final class RewardedAdBroker extends BrokerBase {
  public final Context context;
  public final String adUnitId;
  public final tn requestInfo;

  /** Creates a new broker for the given adUnitId. */
  public RewardedAdBroker(Context context, String adUnitId, tn requestInfo) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.requestInfo = requestInfo;
  }

  @Override
  public final Object createStandalone() {
    zzba.a(context, "rewarded");
    return new zzfq();
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder holder = new ContextHolder(context);
    tn requestInfo = this.requestInfo;
    String adUnitId = this.adUnitId;
    // zzp has no size argument, and here the ad unit id comes before the request info.
    return creator.zzp(holder, adUnitId, requestInfo, 244410000);
  }

  @Override
  public final Object createDynamite() {
    String adUnitId = this.adUnitId;
    tn requestInfo = this.requestInfo;
    Context context = this.context;
    ContextHolder holder = new ContextHolder(context);
    try {
      // The creator comes from zzs.zzb, configured with pm(11), and its zze returns a raw IBinder,
      // not a finished object.
      IBinder binder =
          ((ms) zzs.zzb(context, "com.google.android.gms.ads.rewarded.ChimeraRewardedAdCreatorImpl", new pm(11)))
              .zze(holder, adUnitId, requestInfo, 244410000);
      if (binder == null) {
        return null;
      }
      // queryLocalInterface returns the in-process implementation when the binder lives in this
      // process and matches the descriptor; otherwise it gives null.
      IInterface localInterface =
          binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardedAd");
      if (localInterface instanceof is) {
        return (is) localInterface;
      }
      // The binder lives in another process or does not match the descriptor, so it is wrapped in
      // a new gs.
      return new gs(binder);
    } catch (zzr | RemoteException e) {
      zzo.zzl("#007 Could not call remote method.", e);
    }
    return null;
  }
}
