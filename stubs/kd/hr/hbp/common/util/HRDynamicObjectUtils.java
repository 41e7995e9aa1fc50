// Stands in for the host platform's HRDynamicObjectUtils: copies the values of the properties both rows have.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {

    public static void copy(DynamicObject source, DynamicObject target) {
        for (String name : target.getDataEntityType().getProperties().keySet()) {
            if (source.containsProperty(name)) {
                target.set(name, source.get(name));
            }
        }
    }
}
