// Stands in for the host platform's data model: holds the form's data entity; setValue turns an id into the referenced row and, on a change, calls the plug-ins' propertyChanged as the host does.
package kd.bos.entity.datamodel;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.StandInData;

public class DataModel {

    private final DynamicObject dataEntity;
    private final List<AbstractFormPlugin> plugins;
    private int entryRow;

    public DataModel(MainEntityType type, List<AbstractFormPlugin> plugins) {
        this.dataEntity = new DynamicObject(type);
        this.plugins = plugins;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    /** Adds an empty row to the entry and returns its index. */
    public int createNewEntryRow(String entryKey) {
        EntryProp entry = (EntryProp) dataEntity.getDataEntityType().getProperty(entryKey);
        dataEntity.getDynamicObjectCollection(entryKey).add(new DynamicObject(entry.getItemType()));
        entryRow = dataEntity.getDynamicObjectCollection(entryKey).size() - 1;
        return entryRow;
    }

    /** A field of an entry is set on the entry's current row: the one created last, as the user's focus. */
    public void setValue(String name, Object value) {
        setValue(name, value, entryRow);
    }

    public void setValue(String name, Object value, int row) {
        DynamicObject target = dataEntity;
        int rowIndex = -1;
        if (!dataEntity.containsProperty(name)) {
            target = dataEntity.getDynamicObjectCollection(entryOf(name)).get(row);
            rowIndex = row;
        }
        IDataEntityProperty prop = target.getDataEntityType().getProperty(name);
        Object newValue = value;
        if (prop instanceof BasedataProp && !(value instanceof DynamicObject)) {
            long id = value == null ? 0L : TypeUtils.castToLong(value);
            newValue = id == 0 ? null : StandInData.find(((BasedataProp) prop).getBaseEntityId(), id);
        }
        Object oldValue = target.get(name);
        if (String.valueOf(idOf(oldValue)).equals(String.valueOf(idOf(newValue)))) {
            return;
        }
        target.set(name, newValue);
        PropertyChangedArgs args = new PropertyChangedArgs(prop, new ChangeData[]{new ChangeData(target, rowIndex)});
        for (AbstractFormPlugin plugin : plugins) {
            plugin.propertyChanged(args);
        }
    }

    private String entryOf(String name) {
        for (IDataEntityProperty prop : dataEntity.getDataEntityType().getProperties().values()) {
            if (prop instanceof EntryProp && ((EntryProp) prop).getItemType().getProperties().containsKey(name)) {
                return prop.getName();
            }
        }
        throw new IllegalArgumentException("the form has no field " + name);
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : value;
    }
}
