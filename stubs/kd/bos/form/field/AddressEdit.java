// Stands in for the host platform's AddressEdit.
package kd.bos.form.field;

public class AddressEdit extends BasedataEdit {
}
