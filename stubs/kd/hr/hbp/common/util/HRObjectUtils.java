// Stands in for the host platform's HRObjectUtils.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
