/*
 * Defines the CLIENT_TELEMETRY Feature and a one-element array holding it.
 */
package t4;

import com.google.android.gms.common.Feature;

public abstract class c {
	public final static Feature a = new Feature("CLIENT_TELEMETRY");
	public final static Feature[] b = { a };
}
