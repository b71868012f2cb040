/*
 * Builds an app open ad object in one of three ways from the same stored inputs. createStandalone
 * calls zzba.a with the context and the label "app_open" and returns a new zzfk. createRemote
 * wraps the context in a ContextHolder and passes it to the given zzcp's zzc along with size, ad
 * unit id and request info. createDynamite passes the raw context and the same values to
 * sdkHolder.a.zza.
 */
package ads.clientapi;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.internal.ads.tn;

import wrapper.ContextHolder;

/** {@link BrokerBase} implementation for creating app open ads. */
public final class AppOpenBroker extends BrokerBase {

  public final zzba sdkHolder;
  public final Context context;
  public final zzs adSize;
  public final tn requestInfo;
  public final String adUnitId;

  public AppOpenBroker(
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
    zzba.a(context, "app_open");
    return new zzfk();
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder cHolder = new ContextHolder(context);
    zzs size = adSize;
    String adUnitId = this.adUnitId;
    tn requestInfo = this.requestInfo;
    // The literal 244410000 is the same value every broker's createRemote passes last.
    return creator.zzc(cHolder, size, adUnitId, requestInfo, 244410000);
  }

  @Override
  public final Object createDynamite() {
    // Selector 4 is the only difference from the shared zza call used by BannerBroker (1),
    // InterstitialBroker (2) and SearchBroker (3).
    return sdkHolder.a.zza(context, adSize, adUnitId, requestInfo, 4);
  }
}
