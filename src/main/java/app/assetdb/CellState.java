package app.assetdb;

public final class CellState {
    public int value;
    public int hint;
    public int answer;
    public int index;

    /**
     * Returns 0 when the entered value matches the answer, otherwise 1.
     */
    public final int checkState() {
        return value == answer ? 0 : 1;
    }
}
