// Stands in for the host platform's IntegerProp.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
}
