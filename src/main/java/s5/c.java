/*
 * Declares no members and extends b_2 as the next abstract link.
 */
package s5;

public abstract class c extends b_2 { }
