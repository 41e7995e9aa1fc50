// Stands in for the host platform's MainEntityType: an entity's properties, built from the stand-in data's metadata.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType {

    private final String name;
    private final Map<String, IDataEntityProperty> properties;

    public MainEntityType(String name, Map<String, IDataEntityProperty> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    /** The entity's own properties, entries among them. */
    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    /** Every field of the entity and of its entries. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        properties.forEach((key, prop) -> {
            if (prop instanceof EntryProp) {
                fields.putAll(((EntryProp) prop).getItemType().getAllFields());
            } else {
                fields.put(key, prop);
            }
        });
        return fields;
    }
}
