package letters;

/**
 * An object and a count. As the slot buffer of the input buttons it holds the 8 slot letters
 * ('\0' = free) and the number of free slots; as a reader's cursor it holds the input stream and
 * the position in it.
 */
public final class LetterBuffer {
    public Object data;
    public int count;

    public LetterBuffer() {
    }

    /**
     * Both arguments are ignored. This only makes the 8-slot array, with count starting at 0.
     */
    public LetterBuffer(int kind, byte unused) {
        data = new char[8];
    }
}
