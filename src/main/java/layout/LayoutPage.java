package layout;

/** Marks the root layout of a game page. */
public interface LayoutPage {
}
