/*
 * Mirrors a lifecycle into the StateHost's started flag: ON_START sets it, ON_STOP clears it, and
 * every other event leaves it unchanged.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import state.StateHost;

public final class LifecycleStartStopObserver implements LifecycleEventObserver {
    /**
     * Holder of the started flag this observer writes.
     */
    public final StateHost host;

    public LifecycleStartStopObserver(StateHost host) {
        this.host = host;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        StateHost hostTmp = this.host;
        if (event == Lifecycle.Event.ON_START) {
            hostTmp.started = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            hostTmp.started = false;
        }
    }
}
