package common;

/**
 * Three values handed from one listener to the next. Kind 0, the copy popup of the question:
 * first the QuestionView, second its text, third the PopupWindow (null until shown).
 */
public final class ValueHolder {
    public Object first;
    public Object second;
    public Object third;

    /**
     * kind is not kept; all three slots start null.
     */
    public ValueHolder(int kind) {
    }
}
