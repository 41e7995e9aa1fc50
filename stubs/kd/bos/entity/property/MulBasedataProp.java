// Stands in for the host platform's MulBasedataProp: a field that references several rows of a base entity.
package kd.bos.entity.property;

public class MulBasedataProp extends FieldProp {

    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}
