package resources;

/** Attribute resource ids of a styleable array. */
public abstract class AttrIds {
    /**
     * Order matters, because styleable indexes point into this array; the first three ids lie in
     * the framework range and the rest in the app range.
     */
    public static final int[] attrs = {
        16842948,
        16842987,
        16842993,
        2130903286,
        2130903287,
        2130903288,
        2130903289,
        2130903290,
        2130903365,
        2130903548,
        2130903570,
        2130903581
    };
}
