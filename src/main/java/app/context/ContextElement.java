/*
 * Marker for elements; ContextFolder casts the result of its ContextKey lookup to this type.
 */
package app.context;

public interface ContextElement extends Element {}
