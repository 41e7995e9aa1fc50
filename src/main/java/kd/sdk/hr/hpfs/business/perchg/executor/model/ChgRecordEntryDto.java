/*
 * Carries one change-record entry: the business ids before and after, the affected row id, the new
 * id, change mode, flow type and data row. The fields are private with no setters, so formatRecord
 * is the only place values enter, and the getters only read them back.
 */
package kd.sdk.hr.hpfs.business.perchg.executor.model;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 异动记录子表数据：变更前后的数据行
 */
public class ChgRecordEntryDto {

    private long boidBefore;
    private long affectedRowId;
    private long boidAfter;
    private long idAfter;
    private String chgMode;
    private String flowType;
    private DynamicObject dataRow;

    /**
     * The four long parameters sit next to each other, so swapping two of them compiles without
     * complaint; keep the order boidBefore, affectedRowId, boidAfter, idAfter.
     */
    public static ChgRecordEntryDto formatRecord(long boidBefore, long affectedRowId, long boidAfter, long idAfter,
                                                 String chgMode, String flowType, DynamicObject dataRow) {
        ChgRecordEntryDto dto = new ChgRecordEntryDto();
        dto.boidBefore = boidBefore;
        dto.affectedRowId = affectedRowId;
        dto.boidAfter = boidAfter;
        dto.idAfter = idAfter;
        dto.chgMode = chgMode;
        dto.flowType = flowType;
        dto.dataRow = dataRow;
        return dto;
    }

    public long getBoidBefore() {
        return boidBefore;
    }

    public long getAffectedRowId() {
        return affectedRowId;
    }

    public long getBoidAfter() {
        return boidAfter;
    }

    public long getIdAfter() {
        return idAfter;
    }

    public String getChgMode() {
        return chgMode;
    }

    public String getFlowType() {
        return flowType;
    }

    public DynamicObject getDataRow() {
        return dataRow;
    }
}
