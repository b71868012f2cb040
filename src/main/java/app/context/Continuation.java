/*
 * Callback that exposes the context it runs in and receives its result through resumeWith.
 */
package app.context;

public interface Continuation {

  CoroutineContext getContext();

  void resumeWith(Object result);
}
