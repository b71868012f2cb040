package throttle;

/** Singleton that the start page creates on its first use; nothing reads more of it. */
public final class Throttle {
    public static Throttle instance;
    /**
     * Set once at construction. instance stays null until it is assigned.
     */
    public final int limit;

    public Throttle(int limit) {
        this.limit = limit;
    }
}
