/*
 * Base for an element that also serves as a one-entry context: get returns this element only for
 * an equal key, while plus and minusKey hand the work to ContextSupport.
 */
package app.context;

import app.callback2.BinaryFunction;
import runtime.Checks;
import support.ContextSupport;

public abstract class AbstractContextElement implements Element {
  public final Key key;

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    return ContextSupport.plus(this, context);
  }

  @Override
  public Element get(Key key) {
    Checks.checkParam("key", key);
    return Checks.areEqual(this.getKey(), key) ? this : null;
  }

  @Override
  public final Key getKey() {
    return this.key;
  }

  @Override
  public CoroutineContext minusKey(Key key) {
    return ContextSupport.minusKey(this, key);
  }

  @Override
  public final Object fold(Object initial, BinaryFunction operation) {
    // A single element folds in one step, so the result is whatever operation returns for initial
    // and this element.
    return operation.apply(initial, this);
  }

  public AbstractContextElement(Key key) {
    this.key = key;
  }
}
