// Stands in for the host platform's BasedataEdit: a base-data field's control; keeps its F7 listeners and fires the before-select event at them.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends FieldEdit {

    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterF7SelectListeners = new ArrayList<>();
    private IDataEntityProperty property;
    private String entryKey;
    private boolean f7MultipleSelect;
    private String displayProp;

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterF7SelectListeners.add(listener);
    }

    public List<AfterF7SelectListener> getAfterF7SelectListeners() {
        return afterF7SelectListeners;
    }

    public void setProperty(IDataEntityProperty property) {
        this.property = property;
    }

    /** The entry the field sits in, or null for a header field. */
    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void setF7MultipleSelect(boolean f7MultipleSelect) {
        this.f7MultipleSelect = f7MultipleSelect;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /** What the host does when the user opens the list: row is the entry row, -1 for a header field. */
    public BeforeF7SelectEvent fireBeforeF7Select(ListShowParameter parameter, int row) {
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this, property, row, parameter);
        for (BeforeF7SelectListener listener : beforeF7SelectListeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }
}
