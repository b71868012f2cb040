package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A page that hosts the consent form (type 11 the start page, 13 the About page) with the page
 * as host; type 0, from of(), is the app's connectivity check with the application as host.
 */
public final class GestureHelper {
    private static GestureHelper connectivity;

    public final int type;
    public final Object host;

    public GestureHelper(int type, Object host) {
        this.type = type;
        this.host = host;
    }

    public static synchronized GestureHelper of(Context context) {
        if (connectivity == null) {
            // Kept as the application context, so the one shared instance holds no page alive.
            connectivity = new GestureHelper(0, context.getApplicationContext());
        }
        return connectivity;
    }

    public boolean isOnline() {
        // Valid only when host is a Context, as it is for the instance from of().
        ConnectivityManager manager =
                (ConnectivityManager) ((Context) host).getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
