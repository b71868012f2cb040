/*
 * Lifecycle owner that can also hand out its StateHost.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import state.StateHost;

public interface HostProvider extends LifecycleOwner {
    StateHost getHost();
}
