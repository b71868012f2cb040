package state;

/** Whether its owner is started, as LifecycleStartStopObserver sets it. */
public class StateHost {
    /**
     * Starts false. This class itself never changes it.
     */
    public boolean started;
}
