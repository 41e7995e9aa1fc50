// Stands in for the host platform's CityEdit.
package kd.bos.form.field;

public class CityEdit extends BasedataEdit {
}
