// Stands in for the host platform's ComboEdit.
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {
}
