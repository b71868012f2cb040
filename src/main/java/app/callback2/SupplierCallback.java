/*
 * Callback that produces an untyped value from no arguments.
 */
package app.callback2;

import function.FunctionBase;

public interface SupplierCallback extends FunctionBase {
    Object get();
}
