/*
 * Declares an abstract subclass of d_2 that adds no members.
 */
package s5;

public abstract class e_2 extends d_2 { }
