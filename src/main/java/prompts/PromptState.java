package prompts;

/**
 * A report waiting for the game's server: stage 1 or 2 after a promo click on the end window
 * (shown or skipped). While stage is not 0, each resume of the start page spends a step of
 * remaining and, at most once a minute while online, an attempt.
 */
public class PromptState {
    public static PromptState instance;
    /**
     * The two %s are appended straight after PROMO= with nothing between them.
     */
    public static final String messageFormat = "http://puzzles.example/android_games/api.php?PROMO=%s%s";

    public int stage;
    public int remaining;
    public int attempts;
    public long lastShownTime;

    public static PromptState getInstance() {
        if (instance == null) {
            instance = new PromptState();
        }
        return instance;
    }
}
