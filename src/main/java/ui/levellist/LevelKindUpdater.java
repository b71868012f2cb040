package ui.levellist;

/** A level tile's holder, which redraws its tile when the level's kind changes. */
public interface LevelKindUpdater {
    /**
     * The level's new kind, as the holder redraws its tile with it.
     */
    void updateKind(int kind);
}
