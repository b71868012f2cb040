/*
 * Builds an H5 ads manager that reports events to a caller-supplied OnH5AdsEventListener.
 * createStandalone returns a new ql without using any stored field. createRemote and
 * createDynamite each wrap the listener in a fresh gl and send it along with a ContextHolder and
 * the request info. createDynamite first obtains its creator from zzs.zzb using the
 * DynamiteH5AdsManagerCreatorImpl class name.
 */
package ads.clientapi;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.h5.OnH5AdsEventListener;
import com.google.android.gms.ads.internal.client.zzak;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.gl;
import com.google.android.gms.internal.ads.ml;
import com.google.android.gms.internal.ads.ol;
import com.google.android.gms.internal.ads.ql;
import com.google.android.gms.internal.ads.tn;

import wrapper.ContextHolder;

public final class H5AdsManagerBroker extends BrokerBase {
  public final Context context;
  public final tn requestInfo;
  public final OnH5AdsEventListener listener;

  public H5AdsManagerBroker(
      Context context, tn requestInfo, OnH5AdsEventListener listener) {
    this.context = context;
    this.requestInfo = requestInfo;
    this.listener = listener;
  }

  @Override
  public final Object createStandalone() {
    return new ql();
  }

  @Override
  public final Object createRemote(zzcp creator) {
    ContextHolder cHolder = new ContextHolder(context);
    tn tgs = requestInfo;
    gl h5AdsEventListenerDelegate = new gl(listener);
    // zzl takes the constant before the listener delegate, unlike the a1 call below, where the
    // delegate follows the request info directly.
    return creator.zzl(cHolder, tgs, 244410000, h5AdsEventListenerDelegate);
  }

  @Override
  public final Object createDynamite() {
    ContextHolder ctx = new ContextHolder(context);
    try {
      ol creator =
          (ol)
              zzs.zzb(
                  context,
                  "com.google.android.gms.ads.DynamiteH5AdsManagerCreatorImpl",
                  new zzak());
      tn request = requestInfo;
      gl eventListenerDelegate = new gl(listener);
      // The creator is typed as ol but called through ml, so it must implement both for the cast
      // to succeed.
      return ((ml) creator).a1(ctx, request, eventListenerDelegate);
    } catch (zzr | RemoteException | NullPointerException e) {
      // Failures while loading or calling the creator, including a NullPointerException, yield
      // null instead of an exception, so callers must check for null.
      return null;
    }
  }
}
