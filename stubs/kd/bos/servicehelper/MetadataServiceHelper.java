// Stands in for the host platform's MetadataServiceHelper: entity types from the stand-in data.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.StandInData;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityName) {
        return StandInData.type(entityName);
    }
}
