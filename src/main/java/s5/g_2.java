package s5;

public abstract class g_2 extends f {
	// Returns the part after the last '.', or the whole string when there is none.
	public static String E(String s) {
		java.util.Objects.requireNonNull(s, "<this>");
		java.util.Objects.requireNonNull(s, "missingDelimiterValue");
		// Searching from the last index covers the whole string; an empty string gives -1 and is
		// returned as is.
		int dotIndex = s.lastIndexOf('.', s.length() - 1);
		if (dotIndex == -1) {
			return s;
		}
		// "a.b.c" gives "c", and a trailing dot as in "abc." gives "".
		String substring = s.substring(dotIndex + 1, s.length());
		java.util.Objects.requireNonNull(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
		return substring;
	}
}
