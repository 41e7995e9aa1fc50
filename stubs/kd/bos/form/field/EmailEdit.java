// Stands in for the host platform's EmailEdit.
package kd.bos.form.field;

public class EmailEdit extends TextEdit {
}
