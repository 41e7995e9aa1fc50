// Stands in for the host platform's form view: the entity id, the controls by key, the data model, the page cache and the plug-ins of an open form.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView {

    private final String entityId;
    private final DataModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();

    /** Opens a new, empty form of the entity, with a base-data control for each base-data field. */
    public FormView(String entityId) {
        this.entityId = entityId;
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        this.model = new DataModel(type, plugins);
        addControls(type, null);
    }

    private void addControls(MainEntityType type, String entryKey) {
        type.getProperties().forEach((key, prop) -> {
            if (prop instanceof EntryProp) {
                addControls(((EntryProp) prop).getItemType(), key);
            } else if (prop instanceof BasedataProp) {
                BasedataEdit edit = new BasedataEdit();
                edit.setKey(key);
                edit.setFieldKey(key);
                edit.setView(this);
                edit.setEntryKey(entryKey);
                edit.setProperty(prop);
                controls.put(key, edit);
            }
        });
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    public String getEntityId() {
        return entityId;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public DataModel getModel() {
        return model;
    }

    public PageCache getPageCache() {
        return pageCache;
    }
}
