package function;

/** Marker of the function types in app.callback2. */
public interface FunctionBase {
}
