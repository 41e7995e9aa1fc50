// Stands in for the host platform's BusinessDataServiceHelper: loads and creates data rows, here from the stand-in data.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandInData;

public class BusinessDataServiceHelper {

    /** The rows of the entity that meet every filter. */
    public static DynamicObject[] load(String entityName, QFilter[] filters) {
        return StandInData.rows(entityName).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(StandInData.type(entityName));
    }
}
