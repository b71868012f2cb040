package app.assetdb;

public final class CellState {
    public int value;
    public int hint;
    public int answer;
    public int index;

    /**
     * Returns 0 for a word across (it starts and ends on one row), otherwise 1 (down).
     */
    public final int direction() {
        return value == answer ? 0 : 1;
    }
}
