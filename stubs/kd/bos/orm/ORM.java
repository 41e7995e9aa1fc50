// Stands in for the host platform's ORM: hands out new ids that no stand-in row holds.
package kd.bos.orm;

import kd.bos.standin.StandInData;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        StandInData.type(entityName);
        return StandInData.nextId();
    }
}
