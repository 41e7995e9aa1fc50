// Stands in for the host platform's HRJSONUtils.
package kd.hr.hbp.common.util;

public class HRJSONUtils {

    /** A number, or a number in text; null gives 0. */
    public static long getLongValOfCustomParam(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0L : Long.parseLong(value.toString());
    }
}
