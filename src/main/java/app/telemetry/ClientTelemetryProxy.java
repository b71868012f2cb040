package app.telemetry;

import android.os.IBinder;

import app.binder.RemoteServiceProxy;

/**
 * Adds no behaviour; it only passes the binder, descriptor and stub type up.
 */
public final class ClientTelemetryProxy extends RemoteServiceProxy {
    public ClientTelemetryProxy(IBinder remote, String descriptor, int stubType) {
        super(remote, descriptor, stubType);
    }
}
