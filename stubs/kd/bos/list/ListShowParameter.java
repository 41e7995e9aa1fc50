// Stands in for the host platform's ListShowParameter: how a list (F7) opens: custom parameters, use-orgs and filters.
package kd.bos.list;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListShowParameter {

    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private List<Long> useOrgIds;
    private long useOrgId;

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public List<Long> getUseOrgIds() {
        return useOrgIds;
    }

    public void setUseOrgIds(List<Long> useOrgIds) {
        this.useOrgIds = useOrgIds;
    }

    public long getUseOrgId() {
        return useOrgId;
    }

    public void setUseOrgId(long useOrgId) {
        this.useOrgId = useOrgId;
    }
}
