/*
 * Two-argument fold callbacks whose behaviour is chosen by variant. Variant 0 builds a
 * comma-separated string of elements. Any other variant merges one element into an accumulated
 * context, placing the ContextKey element in the outermost CombinedContext. ContextFolder checks
 * the accumulator for null before use, and EmptyContext is recognised by identity.
 */
package app.context;

import app.callback2.BinaryFunction;
import runtime.Checks;
import runtime.FunctionBase;

public final class ContextFolder extends FunctionBase implements BinaryFunction {

  /**
   * 0 selects the string case; any other value selects the merge case.
   */
  public final int variant;

  public static final ContextFolder TO_STRING_FOLD = new ContextFolder(2, 0);

  public static final ContextFolder MERGE_FOLD = new ContextFolder(2, 1);

  public ContextFolder(int id, int id2) {
    super(id);
    variant = id2;
  }

  @Override
  public final Object apply(Object first, Object second)
  {
    CoroutineContext ctx;
    switch (this.variant)
    {
      default:
        {
          ctx = (CoroutineContext) first;
          Element element = (Element) second;
          CoroutineContext currentCtx = element;
          Checks.checkParam("acc", ctx);
          // Removing the element's key first means an element with the same key replaces the
          // earlier one instead of appearing twice.
          CoroutineContext leftFolded = ctx.minusKey(element.getKey());
          EmptyContext empty = EmptyContext.INSTANCE;
          if (leftFolded == empty) {
            currentCtx = element;
          } else {
            ContextKey contextInterceptorKey = ContextKey.INSTANCE;
            // The cast needs any element stored under ContextKey to be a ContextElement.
            ContextElement interceptor = (ContextElement) leftFolded.get(contextInterceptorKey);
            if (interceptor == null) {
              currentCtx = new CombinedContext(element, leftFolded);
            } else {
              CoroutineContext left = leftFolded.minusKey(contextInterceptorKey);
              // Here currentCtx still holds element, so when only the ContextKey element remained
              // the result pairs just those two.
              if (left == empty) {
                currentCtx = new CombinedContext(interceptor, currentCtx);
              } else {
                currentCtx = new CombinedContext(interceptor, new CombinedContext(element, left));
              }
            }
          }
          return currentCtx;
        }
      case 0:
        {
          String acc = (String) first;
          Element next = (Element) second;
          Checks.checkParam("acc", acc);
          // Example: acc "" and element A give "A"; then acc "A" and element B give "A, B".
          String accString = acc.length() == 0 ? next.toString() : acc + ", " + next;
          return accString;
        }
    }
  }
}
