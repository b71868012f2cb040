/*
 * Subtype of FunctionBase that declares no methods of its own.
 */
package app.callback2;

import function.FunctionBase;

public interface ActionListener extends FunctionBase {
}
