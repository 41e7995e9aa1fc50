// Stands in for the host platform's MulBasedataEdit.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
