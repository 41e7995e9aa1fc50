/*
 * Each method builds a new QFilter on every call, so callers can combine or change filters without
 * sharing one object. The status filters compare string codes, while the current-version filter
 * compares a boolean.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QFilter;

/**
 * 人员信息常用过滤条件
 */
public class QFilterUtil {

    /**
     * 业务状态：生效中（作废为"2"）
     */
    public static QFilter getBusinessStatus() {
        return new QFilter("businessstatus", "=", "1");
    }

    /**
     * 数据状态：已生效
     */
    public static QFilter getDataStatusFilter() {
        return new QFilter("datastatus", "=", "1");
    }

    /**
     * 当前版本
     */
    public static QFilter getCurrentQf() {
        return new QFilter("iscurrentversion", "=", true);
    }

    /**
     * 初始化状态：已完成
     */
    public static QFilter getInitStatusFinish() {
        return new QFilter("initstatus", "=", "2");
    }
}
