// Stands in for the host platform's DecimalEdit.
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}
