// Stands in for the host platform's BasedataProp: a field that references a row of a base entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public class BasedataProp extends FieldProp {

    private String baseEntityId;
    private MainEntityType complexType;
    private IDataEntityProperty refIdProp;
    private String refIdPropName;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public MainEntityType getComplexType() {
        return complexType;
    }

    public void setComplexType(MainEntityType complexType) {
        this.complexType = complexType;
    }

    public IDataEntityProperty getRefIdProp() {
        return refIdProp;
    }

    public void setRefIdProp(IDataEntityProperty refIdProp) {
        this.refIdProp = refIdProp;
    }

    public String getRefIdPropName() {
        return refIdPropName;
    }

    public void setRefIdPropName(String refIdPropName) {
        this.refIdPropName = refIdPropName;
    }
}
