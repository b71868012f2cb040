/*
 * Builds a search ad object from a size and an ad unit id; it carries no request info.
 * createStandalone calls zzba.a with the label "search" and returns a new zzfk. createRemote calls
 * zzf on the given zzcp without a request-info argument. createDynamite fills that slot of the
 * shared sdkHolder.a.zza call with null.
 */
package ads.clientapi;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.client.zzs;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating search ads. */
public final class SearchBroker extends BrokerBase {
  public final zzba sdkHolder;
  public final Context context;
  public final zzs adSize;
  public final String adUnitId;

  public SearchBroker(
      zzba sdkHolder,
      Context context,
      zzs adSize,
      String adUnitId) {
    this.context = context;
    this.adSize = adSize;
    this.adUnitId = adUnitId;
    this.sdkHolder = sdkHolder;
  }

  @Override
  public final Object createStandalone() {
    zzba.a(context, "search");
    return new zzfk();
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder cHolder = new ContextHolder(context);
    zzs size = adSize;
    String adUnitId = this.adUnitId;
    return creator.zzf(cHolder, size, adUnitId, 244410000);
  }

  @Override
  public final Object createDynamite() {
    // null stands in the request-info position, and selector 3 picks this format among the four
    // sdkHolder-based brokers.
    return sdkHolder.a.zza(context, adSize, adUnitId, null, 3);
  }
}
