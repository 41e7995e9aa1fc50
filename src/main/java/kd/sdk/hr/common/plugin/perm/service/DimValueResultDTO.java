/*
 * A plain mutable carrier. all starts false and orgIds starts null until they are set, and nothing
 * here ties the two fields together.
 */
package kd.sdk.hr.common.plugin.perm.service;

import java.util.List;

/**
 * 权限范围结果：全部权限，或有权限的组织id
 */
public class DimValueResultDTO {

    private boolean all;

    private List<Long> orgIds;

    public DimValueResultDTO() {
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }
}
