// Stands in for the host platform's EntityMetadataCache: entity types from the stand-in data.
package kd.bos.entity;

import kd.bos.standin.StandInData;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return StandInData.type(entityName);
    }
}
