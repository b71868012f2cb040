package util;

/** Builds the in-form link of an entry: the prefix followed by its index. */
public final class UrlUtils {

    public static String buildUrl(String prefix, int index) {
        // No separator is added: prefix "p" and index 12 give "p12".
        return prefix + index;
    }
}
