// Stands in for the host platform's QueryEdit: the control of a query-object field.
package kd.bos.ext.hr.metadata.edit;

import kd.bos.form.field.BasedataEdit;

public class QueryEdit extends BasedataEdit {
}
