// Stands in for the host platform's AuthorizedOrgTeamResult: a user's permitted org teams with their orgs, or all.
package kd.hr.hbp.common.model;

import java.util.List;
import java.util.Map;

public class AuthorizedOrgTeamResult {

    private final boolean hasAllOrgPerm;
    private final Map<Long, List<Long>> hasPermOrgTeamMap;

    public AuthorizedOrgTeamResult(boolean hasAllOrgPerm, Map<Long, List<Long>> hasPermOrgTeamMap) {
        this.hasAllOrgPerm = hasAllOrgPerm;
        this.hasPermOrgTeamMap = hasPermOrgTeamMap;
    }

    public boolean isHasAllOrgPerm() {
        return hasAllOrgPerm;
    }

    public Map<Long, List<Long>> getHasPermOrgTeamMap() {
        return hasPermOrgTeamMap;
    }
}
