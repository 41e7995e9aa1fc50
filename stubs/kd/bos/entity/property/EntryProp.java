// Stands in for the host platform's EntryProp: an entry (a table of rows) inside an entity.
package kd.bos.entity.property;

import kd.bos.entity.MainEntityType;

public class EntryProp extends FieldProp {

    private MainEntityType itemType;

    public MainEntityType getItemType() {
        return itemType;
    }

    public void setItemType(MainEntityType itemType) {
        this.itemType = itemType;
    }
}
