/*
 * Unchecked exception carrying the value that overflowed and, when known, the allowed maximum and
 * its FieldDefs field; toString prints any absent part as NULL.
 */
package app.overflow;

import com.iabtcf.utils.FieldDefs;

public final class ValueOverflowException extends RuntimeException {

    public final FieldDefs field;
    public final Long max;
    public final Long value;

    public ValueOverflowException(long value, long max, FieldDefs field) {
        this.max = max;
        this.value = value;
        this.field = field;
    }

    /**
     * Used when no field or limit is known, so both stay null.
     */
    public ValueOverflowException(long value) {
        this.max = null;
        this.value = value;
        this.field = null;
    }

    @Override
    public final String toString() {
        String f = field == null ? "NULL" : field.toString();
        String m = max == null ? "NULL" : max.toString();
        String v = value == null ? "NULL" : value.toString();
        return "ValueOverflowException [field=" + f
                + ", max=" + m
                + ", value=" + v + "]";
    }
}
