/*
 * Empty abstract class extending e_2; g_2 in turn extends it.
 */
package s5;

public abstract class f extends e_2 { }
