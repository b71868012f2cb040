/*
 * Base for Binder proxies. l starts a request Parcel with the descriptor's interface token. h
 * sends that request with transact under the given code, checks the reply for a remote exception
 * and returns the reply. h always recycles the request, and on a RuntimeException it also recycles
 * the reply before rethrowing.
 */
package t4;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 implements IInterface {
	public final IBinder j;
	public final String k;
	public final int i;

	public a_2(IBinder binder, String descriptor, int kind) {
		this.i = kind;
		this.j = binder;
		this.k = descriptor;
	}

	public final IBinder asBinder() {
		switch(i) {
			case 0:
				return j;
			default:
				return j;
		}
	}

	/**
	 * On success the caller owns the returned reply and must recycle it.
	 */
	public Parcel h(Parcel data, int code) throws RemoteException {
		Parcel replyParcel = Parcel.obtain();
		try {
			j.transact(code, data, replyParcel, 0);
			replyParcel.readException();
		} catch(RuntimeException e) {
			replyParcel.recycle();
			throw e;
		} finally {
			data.recycle();
		}
		return replyParcel;
	}

	public Parcel l() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(k);
		return parcel;
	}
}
