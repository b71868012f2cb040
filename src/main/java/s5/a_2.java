package s5;

/**
 * Declares no members of its own and only places s5 types under q4.e_2.
 */
public abstract class a_2 extends q4.e_2 { }
