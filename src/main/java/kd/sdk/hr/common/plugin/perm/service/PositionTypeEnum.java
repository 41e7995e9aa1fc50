/*
 * Pairs each positioning kind with the string code its position-type field holds; the tests set 0,
 * 1 and 2 accordingly.
 */
package kd.sdk.hr.common.plugin.perm.service;

/**
 * 定位类型：标准岗位、岗位、职务
 */
public enum PositionTypeEnum {

    POSITIONTYPE_STDPOSITION("0"),
    POSITIONTYPE_POSITION("1"),
    POSITIONTYPE_JOB("2");

    private final String value;

    PositionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
