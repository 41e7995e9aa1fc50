// Stands in for the host platform's designer EmailField.
package kd.bos.metadata.entity.commonfield;

public class EmailField extends Field {
}
