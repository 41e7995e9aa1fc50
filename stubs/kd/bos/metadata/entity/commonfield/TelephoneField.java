// Stands in for the host platform's designer TelephoneField.
package kd.bos.metadata.entity.commonfield;

public class TelephoneField extends Field {
}
