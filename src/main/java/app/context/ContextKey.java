/*
 * Singleton key that the merge fold uses to find the element it keeps outermost.
 */
package app.context;

public final class ContextKey implements Key {
  public static final ContextKey INSTANCE = new ContextKey();
}
