// Stands in for the host platform's I18nNameFieldEdit: the control of a multilingual name field.
package kd.bos.ext.metadata.form.field;

import kd.bos.form.field.FieldEdit;

public class I18nNameFieldEdit extends FieldEdit {
}
