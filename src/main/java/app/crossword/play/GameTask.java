package app.crossword.play;

/**
 * Small tasks of the game merged into one class; id 1: after a solved word, moves the game on to
 * the next unsolved clue, unless another clue was selected since the task was posted (version).
 */
public final class GameTask implements Runnable {
    public final int version;
    public final int id;
    public final Object owner;

    public GameTask(int version, int id, Object owner) {
        this.version = version;
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Ids other than 1 do nothing.
        switch (id) {
            case 1: {
                CrosswordController game = (CrosswordController) owner;
                // If a clue was selected since posting, the versions differ and this stale task
                // does nothing.
                if (game.version == version) {
                    game.moveSelection(1);
                }
                break;
            }
        }
    }
}
