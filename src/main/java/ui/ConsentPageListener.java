package ui;

/** The purposes page, as the list adapter knows it. */
public interface ConsentPageListener {
}
