package ads;

import prompts.PromptState;

/** The fallback report to the game's server; nothing in the game sets its stage, so it stays idle. */
public final class FallbackState extends PromptState {
    private static FallbackState fallback;

    /**
     * Created lazily on the first call, without locking.
     */
    public static FallbackState getInstance() {
        if (fallback == null) {
            fallback = new FallbackState();
        }
        return fallback;
    }
}
