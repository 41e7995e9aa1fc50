// Stands in for the host platform's FieldEdit: the control of a field.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    private String fieldKey;

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }
}
