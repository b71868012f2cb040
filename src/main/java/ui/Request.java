/*
 * Mutable holder for a request's fields, all public and defaulting to zero, false or null until a
 * factory or caller sets them.
 */
package ui;

import app.consent.ConsentEntry;
import app.consent.ConsentSettings;

public final class Request {
    public int kind = 0;
    public boolean repeating = false;
    public int priority = 0;
    public String tag = null;
    public String title = null;
    public String message = null;
    public String[] extras = null;
    public ConsentEntry listener;
    public ConsentSettings callback;
    public long startTime = 0;
    public long endTime = 0;

    public static Request ofTag(final String tag) {
        final Request request = new Request();
        request.kind = 3;
        request.tag = tag;
        return request;
    }

    /**
     * Sets kind 4 and marks the request repeating. The delay is stored in startTime as given, not
     * added to any clock, and the other fields keep their defaults.
     */
    public static Request ofTagDelayed(final String tag, final long delay) {
        final Request request = new Request();
        request.kind = 4;
        request.repeating = true;
        request.tag = tag;
        request.startTime = delay;
        return request;
    }
}
