/*
 * Holds string a and int b; b starts at 0 either way.
 */
package t1;

public final class b_2 {
	public int b;
	public String a;

	public b_2(String str) {
		this.a = str;
		this.b = 0;
	}

	public b_2() { }
}
