// Stands in for the host platform's BeforeF7SelectEvent: raised when a base-data field's list (F7) opens.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.StandInData;

public class BeforeF7SelectEvent extends EventObject {

    private final IDataEntityProperty property;
    private final int row;
    private final ListShowParameter formShowParameter;
    private List<QFilter> customQFilters;

    public BeforeF7SelectEvent(Object source, IDataEntityProperty property, int row, ListShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.row = row;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public int getRow() {
        return row;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }

    /** The rows the list then shows: the custom and list filters, and the use-orgs for base data that has them. */
    public DynamicObject[] getListRows() {
        String entityName = ((BasedataProp) property).getBaseEntityId();
        List<QFilter> filters = new ArrayList<>(formShowParameter.getListFilterParameter().getQFilters());
        if (customQFilters != null) {
            filters.addAll(customQFilters);
        }
        List<Long> useOrgIds = formShowParameter.getUseOrgIds();
        if (useOrgIds != null && StandInData.type(entityName).getProperties().containsKey("useorgs")) {
            filters.add(new QFilter("useorgs", "in", useOrgIds));
        }
        return BusinessDataServiceHelper.load(entityName, filters.toArray(new QFilter[0]));
    }
}
