// Stands in for the host platform's ChangeData: the row a value changed on.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObject;

public class ChangeData {

    private final DynamicObject dataEntity;
    private final int rowIndex;

    public ChangeData(DynamicObject dataEntity, int rowIndex) {
        this.dataEntity = dataEntity;
        this.rowIndex = rowIndex;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /** The entry row, or -1 for a header field. */
    public int getRowIndex() {
        return rowIndex;
    }
}
