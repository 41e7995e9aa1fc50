// Stands in for the host platform's LongProp.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
}
