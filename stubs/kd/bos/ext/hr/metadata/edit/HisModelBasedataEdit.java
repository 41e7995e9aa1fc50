// Stands in for the host platform's HisModelBasedataEdit: the control of a history-model base-data field, with its list settings.
package kd.bos.ext.hr.metadata.edit;

import kd.bos.form.field.BasedataEdit;

public class HisModelBasedataEdit extends BasedataEdit {

    private String selData;
    private String bsedField;
    private String listFilterType;
    private String effDateFieldType;

    public String getSelData() {
        return selData;
    }

    public void setSelData(String selData) {
        this.selData = selData;
    }

    public String getBsedField() {
        return bsedField;
    }

    public void setBsedField(String bsedField) {
        this.bsedField = bsedField;
    }

    public String getListFilterType() {
        return listFilterType;
    }

    public void setListFilterType(String listFilterType) {
        this.listFilterType = listFilterType;
    }

    public String getEffDateFieldType() {
        return effDateFieldType;
    }

    public void setEffDateFieldType(String effDateFieldType) {
        this.effDateFieldType = effDateFieldType;
    }
}
