/*
 * Callback taking two untyped arguments and returning an untyped result.
 */
package app.callback2;

import function.FunctionBase;

public interface BinaryFunction extends FunctionBase {
    Object apply(Object t, Object s);
}
