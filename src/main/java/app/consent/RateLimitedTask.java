/*
 * Base class for fetches that run one at a time. fetchIfDue applies a rate limit and an
 * in-progress flag, then calls the subclass's fetch. The subclass's result handler must call
 * clearInProgress, or every later fetch is skipped.
 */
package app.consent;

import android.content.Context;

import consent.ui.StateTracker;

public abstract class RateLimitedTask {

    public final Context context;
    public final StateTracker client;
    public long lastFetchTime = 0;
    public boolean inProgress = false;

    public RateLimitedTask(Context context, StateTracker client) {
        this.context = context;
        this.client = client;
    }

    public final void fetchIfDue(boolean force) {
        long now = SpanUtils.currentTimeSeconds();

        // A last fetch time in the future is moved back to two minutes ago
        if (lastFetchTime > now) {
            // E.g. lastFetchTime 1000 and now 900 give 780, so the 60-unit check passes and the
            // fetch runs at once.
            lastFetchTime = now - 2 * 60;
        }

        // Unless forced, at least one minute between fetches
        if (!force && now < lastFetchTime + 60)
            return;

        // The flag is checked and set under one lock, so two callers cannot both start a fetch.
        synchronized (this) {
            if (inProgress)
                return;
            inProgress = true;
        }

        lastFetchTime = now;
        fetch();
    }

    public final boolean isIdle() {
        synchronized (this) {
            return !inProgress;
        }
    }

    public final void clearInProgress() {
        synchronized (this) {
            inProgress = false;
        }
    }

    public abstract void fetch();
}
