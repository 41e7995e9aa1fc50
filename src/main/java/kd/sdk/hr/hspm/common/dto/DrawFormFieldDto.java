/*
 * All three values are fixed at construction. PropertyHelper matches key against the designer
 * fields of origPageId, and ExampleMain builds one per drawn field with type names such as
 * TextProp.
 */
package kd.sdk.hr.hspm.common.dto;

/**
 * 绘制表单的字段：字段标识、原页面标识、属性类型简称
 */
public class DrawFormFieldDto {

    private final String key;
    private final String origPageId;
    private final String classSimpleName;

    public DrawFormFieldDto(String key, String origPageId, String classSimpleName) {
        this.key = key;
        this.origPageId = origPageId;
        this.classSimpleName = classSimpleName;
    }

    public String getKey() {
        return key;
    }

    public String getOrigPageId() {
        return origPageId;
    }

    public String getClassSimpleName() {
        return classSimpleName;
    }
}
