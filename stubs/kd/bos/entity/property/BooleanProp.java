// Stands in for the host platform's BooleanProp.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
}
