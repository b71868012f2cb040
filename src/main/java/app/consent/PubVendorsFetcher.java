/*
 * Fetches a remote config and turns the reply into a location state, kept on the shared
 * StateTracker and in its storage under MCPLoc. Only a non-null reply is stored, and only then
 * does the tracker's pending task run.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import net.FetchCallback;
import net.HttpFetcher;

import consent.ui.StateTracker;

import services.CacheStore;

public final class PubVendorsFetcher extends RateLimitedTask implements FetchCallback {

    public PubVendorsFetcher(Context context, StateTracker client) {
        super(context, client);
    }

    @Override
    public final void onResult(String body) {
        // Cleared first so that a later fetchIfDue can start a new request.
        clearInProgress();
        int state = 0;

        if (body != null) {
            if (body.contains("true")) {
                state = 1;
            } else {
                state = 2;
            }
        }

        if (state != 0) {
            // The current day number is stored above the low four bits
            state |= (int) (System.currentTimeMillis() / 86400000L) << 4;

            // E.g. on day 100, a reply containing "true" gives 1600 | 1 = 1601.
            client.location = state;
            CacheStore store = client.storage;
            store.putInt("MCPLoc", state);
            store.editor.apply();
            client.runPendingTask();
        }
    }

    @Override
    public final void fetch() {
        HttpFetcher.fetch(context, "https://adservice.google.com/getconfig/pubvendors", this);
    }
}
