/*
 * Wraps a remote IBinder, passing it with the descriptor and stub type unchanged to a_2.
 */
package app.telemetry;

import android.os.IBinder;

import t4.a_2;

public final class ClientTelemetryProxy extends a_2 {
    public ClientTelemetryProxy(IBinder remote, String descriptor, int stubType) {
        super(remote, descriptor, stubType);
    }
}
