/*
 * Downloads the vendor list JSON and parses it into a ConsentPageBuilder, which getVendorList
 * hands out under the object's lock. The result stays null until the first reply that parses.
 */
package app.consent;

import android.content.Context;

import net.FetchCallback;
import net.HttpFetcher;

import consent.ui.StateTracker;

import org.json.JSONException;

public final class VendorListFetcher extends RateLimitedTask implements FetchCallback {

    public ConsentPageBuilder vendorList;

    public VendorListFetcher(Context context, StateTracker client) {
        super(context, client);
    }

    @Override
    public final void onResult(String body) {
        clearInProgress();

        if (body != null && !body.isEmpty()) {
            try {
                // Parsed into a new page that is published only after load succeeds, so a
                // JSONException keeps the previous list.
                ConsentPageBuilder page = new ConsentPageBuilder();
                page.load(context, body);
                synchronized (this) {
                    vendorList = page;
                }
            } catch (JSONException ignored) {
            }
        }

        // Runs on every reply, including null, empty or unparsable ones.
        client.runPendingTask();
    }

    @Override
    public final void fetch() {
        HttpFetcher.fetch(context, "https://cmp.vendorlist.example/mcp-vendor-list-bg.json", this);
    }

    public final ConsentPageBuilder getVendorList() {
        synchronized (this) {
            return vendorList;
        }
    }
}
