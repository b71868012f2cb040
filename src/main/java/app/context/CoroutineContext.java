/*
 * Keyed collection of elements that can be searched, folded, reduced by key and combined with
 * another context.
 */
package app.context;

import app.callback2.BinaryFunction;

public interface CoroutineContext {

  Object fold(Object initial, BinaryFunction operation);

  Element get(Key key);

  CoroutineContext minusKey(Key key);

  CoroutineContext plus(CoroutineContext context);
}
