// Stands in for the host platform's DynamicObject: a data row of an entity type, whose base-data values resolve to the referenced rows.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.StandInData;

public class DynamicObject {

    private final MainEntityType dataEntityType;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
        dataEntityType.getProperties().forEach((name, prop) -> {
            if (prop instanceof EntryProp) {
                values.put(name, new DynamicObjectCollection());
            }
        });
    }

    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }

    public boolean containsProperty(String name) {
        return dataEntityType.getProperties().containsKey(name);
    }

    /** A dotted name such as "adminorg.id" walks through referenced rows; an unknown name gives null. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        Object value = values.get(name);
        IDataEntityProperty prop = dataEntityType.getProperties().get(name);
        if (value != null && prop instanceof BasedataProp && !(value instanceof DynamicObject)) {
            value = StandInData.find(((BasedataProp) prop).getBaseEntityId(), value);
            values.put(name, value);
        } else if (value instanceof List && prop instanceof MulBasedataProp) {
            List<Object> refs = new ArrayList<>();
            for (Object item : (List<?>) value) {
                refs.add(item instanceof DynamicObject ? item
                        : StandInData.find(((MulBasedataProp) prop).getBaseEntityId(), item));
            }
            value = refs;
        }
        return value;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        Object name = values.get("name");
        return dataEntityType.getName() + "[" + getLong("id") + (name == null ? "" : " " + name) + "]";
    }
}
