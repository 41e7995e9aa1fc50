// Stands in for the host platform's TelephoneEdit.
package kd.bos.form.field;

public class TelephoneEdit extends TextEdit {
}
