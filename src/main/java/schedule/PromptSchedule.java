package schedule;

/** Games between rate prompts: after n prompts, the next comes interval(n) games later. */
public final class PromptSchedule {
    private static final int[] INTERVALS = {4, 8, 15, 30};

    /**
     * After 0, 1 and 2 prompts: 4, 8 and 15 games. After 3 or more: 30. A negative count throws.
     */
    public static int interval(int prompts) {
        return INTERVALS[Math.min(prompts, INTERVALS.length - 1)];
    }
}
