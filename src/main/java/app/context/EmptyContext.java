/*
 * Singleton context with no elements. get finds nothing, minusKey returns this same instance, and
 * fold returns initial. The merge fold relies on that identity to spot an empty remainder.
 */
package app.context;

import java.io.Serializable;

import app.callback2.BinaryFunction;
import runtime.Checks;

public final class EmptyContext implements CoroutineContext, Serializable {

  public static final EmptyContext INSTANCE = new EmptyContext();

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    Checks.checkParam("context", context);
    // Adding to an empty context yields the other context itself, so no wrapper is built.
    return context;
  }

  @Override
  public final Element get(Key key) {
    Checks.checkParam("key", key);
    return null;
  }

  @Override
  public final int hashCode() {
    return 0;
  }

  @Override
  public final CoroutineContext minusKey(Key key) {
    Checks.checkParam("key", key);
    return this;
  }

  @Override
  public final Object fold(Object initial, BinaryFunction operation) {
    // With no elements the operation is never called.
    return initial;
  }

  @Override
  public final String toString() {
    return "EmptyCoroutineContext";
  }
}
