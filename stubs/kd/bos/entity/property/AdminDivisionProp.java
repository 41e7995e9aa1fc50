// Stands in for the host platform's AdminDivisionProp.
package kd.bos.entity.property;

public class AdminDivisionProp extends FieldProp {
}
