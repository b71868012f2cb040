package common;

/** One data category of the vendor list: its name and what it covers. */
public final class CacheStore {
    /**
     * Both fields are null until set.
     */
    public String name;
    public String description;
}
