/*
 * A watchdog thread for an AdvertisingIdClient. It starts itself in the constructor and waits up
 * to j milliseconds on a one-count latch. If the latch is not counted down in time, or the wait is
 * interrupted, it calls zza on the client, if the client is still reachable, and sets l.
 */
package t3;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class a_2 extends Thread {
	/**
	 * The weak reference keeps this waiting thread from holding the client reachable.
	 */
	public final WeakReference i;
	public final CountDownLatch k;
	public final long j;
	public boolean l;

	public a_2(AdvertisingIdClient client, long timeoutMs) {
		i = new WeakReference(client);
		this.j = timeoutMs;
		this.k = new CountDownLatch(1);
		this.l = false;
		this.start();
	}

	public final void run() {
		try {
			if(k.await(j, TimeUnit.MILLISECONDS)) {
				return;
			} else {
				AdvertisingIdClient client = (AdvertisingIdClient) i.get();
				if(client != null) {
					client.zza();
					l = true;
				}
				return;
			}
		} catch(InterruptedException interruptedexception) {
			AdvertisingIdClient client = (AdvertisingIdClient) i.get();
			if(client != null) {
				client.zza();
				l = true;
			}
		}
	}
}
