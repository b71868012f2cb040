package net;

/** Gets the body of a fetch on the UI thread, or null when it failed. */
public interface FetchCallback {
    /**
     * body is the whole response as UTF-8 text. It is null for a non-200 status or any error.
     */
    void onResult(String body);
}
