/*
 * Callback that maps one untyped argument to an untyped result.
 */
package app.callback2;

import function.FunctionBase;

public interface UnaryFunction extends FunctionBase {
    Object apply(Object t);
}
