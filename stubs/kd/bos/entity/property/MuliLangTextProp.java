// Stands in for the host platform's MuliLangTextProp.
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {
}
