package links;

/** Gets the URL of a link tapped in a text that a LinkMovementHandler serves. */
public interface LinkListener {
    /**
     * Gets the span's URL as it is. The link itself is not opened.
     */
    void onUrlClicked(String url);
}
