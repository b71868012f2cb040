/*
 * ApiClient for the ClientTelemetry API; API is the shared CacheStore naming it, built with a
 * TelemetryClientBuilder and a ClientKey, and the constructor passes everything on to ApiClient.
 */
package app.telemetry;

import android.content.Context;

import api.ApiClient;
import api.ApiOptions;
import api.ApiSettings;

import keys.ClientKey;

import store.CacheStore;

public final class ClientTelemetryClient extends ApiClient {

    public static final CacheStore API = new CacheStore("ClientTelemetry.API", new TelemetryClientBuilder(0),
            new ClientKey(6));

    public ClientTelemetryClient(Context context, CacheStore api,
                                 ApiOptions options, ApiSettings settings) {
        super(context, api, options, settings);
    }
}
