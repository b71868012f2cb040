/*
 * Builds an interstitial ad object in one of three ways from the same stored inputs.
 * createStandalone calls zzba.a with the context and the label "interstitial" and returns a new
 * zzfk. createRemote passes a ContextHolder, the size, the ad unit id and the request info to the
 * given zzcp's zze. createDynamite gives the raw context and the same values to sdkHolder.a.zza.
 */
package ads.clientapi;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.internal.ads.tn;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating interstitial ads. */
public final class InterstitialBroker extends BrokerBase {
  public final Context context;
  public final zzs adSize;
  public final String adUnitId;
  public final tn requestInfo;
  public final zzba sdkHolder;

  public InterstitialBroker(
      zzba sdkHolder,
      Context context,
      zzs adSize,
      String adUnitId,
      tn requestInfo) {
    this.context = context;
    this.adSize = adSize;
    this.adUnitId = adUnitId;
    this.requestInfo = requestInfo;
    this.sdkHolder = sdkHolder;
  }

  @Override
  public final Object createStandalone() {
    zzba.a(context, "interstitial");
    return new zzfk();
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder holder = new ContextHolder(context);
    zzs size = adSize;
    String adUnitId = this.adUnitId;
    tn requestInfo = this.requestInfo;
    // Argument order is holder, size, ad unit id, request info, then the shared constant
    // 244410000.
    return creator.zze(holder, size, adUnitId, requestInfo, 244410000);
  }

  @Override
  public final Object createDynamite() {
    // Selector 2 picks this format in the zza call shared with the banner (1), search (3) and app
    // open (4) brokers.
    return sdkHolder.a.zza(context, adSize, adUnitId, requestInfo, 2);
  }
}
