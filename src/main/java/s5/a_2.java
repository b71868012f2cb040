package s5;

/**
 * Declares no members of its own; it starts the chain of s5 types.
 */
public abstract class a_2 { }
