/*
 * Declares no members of its own and only extends c.
 */
package s5;

public abstract class d_2 extends c { }
