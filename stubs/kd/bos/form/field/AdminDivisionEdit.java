// Stands in for the host platform's AdminDivisionEdit.
package kd.bos.form.field;

public class AdminDivisionEdit extends FieldEdit {
}
