/*
 * Adds nothing to a_2; it only extends the s5 type chain.
 */
package s5;

public abstract class b_2 extends a_2 { }
