package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GETs a URL on a background thread and hands the body to the callback on the UI thread. The
 * setting "crossword.server" (a system property such as http://127.0.0.1:8080), when set, takes
 * the place of the scheme and host of every URL the app fetches.
 */
public final class HttpFetcher {

    public static void fetch(Context context, String url, FetchCallback callback) {
        // Made on the calling thread but bound to the main looper, so the callback always runs on
        // the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = get(url);
            main.post(() -> callback.onResult(body));
        }).start();
    }

    public static String resolve(String url) {
        String server = System.getProperty("crossword.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Keeps everything from the first "/" after the host. A path /a/b.php?x=1 is appended to
        // the server as it is. A URL with no path gives the server alone.
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 is a failure and gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // Disconnects on every path, whether it succeeded, returned early or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
