/*
 * Holds one flow type with code "0"; getFlowType returns that stored code unchanged.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

/**
 * 异动记录的流程类型
 */
public enum ChgFlowTypeEnum {

    /**
     * 与流程无关
     */
    FLOW_UNRELATED("0");

    private final String flowType;

    ChgFlowTypeEnum(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowType() {
        return flowType;
    }
}
