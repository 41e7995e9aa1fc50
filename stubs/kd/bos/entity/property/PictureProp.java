// Stands in for the host platform's PictureProp.
package kd.bos.entity.property;

public class PictureProp extends FieldProp {
}
