// Stands in for the host platform's HRMServiceHelper: answers the two permission services from the stand-in data's permissions of the user.
package kd.hr.hbp.business.servicehelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.standin.StandInData;
import kd.hr.hbp.common.model.AuthorizedOrgTeamResult;
import kd.hr.hbp.common.model.DimValueResultWithSub;
import kd.hr.hbp.common.model.DimValueSubInfo;

public class HRMServiceHelper {

    /**
     * params: user id, app id, entity, permission item, then the dimension ("orgdesign") for
     * getEntityDimValueWithSub or the org field for getAuthorizedOrgTeamsF7.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        // Dispatch goes by method name alone, reading only the first and fifth params; cloudId and
        // appId are ignored and serviceName only fills the error, unlike the platform, which calls
        // the named service of the app.
        JSONObject perms = StandInData.permissions((Long) params[0]);
        if ("getEntityDimValueWithSub".equals(methodName)) {
            JSONObject dim = perms.getJSONObject((String) params[4]);
            List<DimValueSubInfo> values = new ArrayList<>();
            JSONArray items = dim == null ? null : dim.getJSONArray("values");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                values.add(new DimValueSubInfo(item.getString("value"), item.getBooleanValue("containSub")));
            }
            return new DimValueResultWithSub(dim != null && dim.getBooleanValue("all"), values);
        }
        if ("getAuthorizedOrgTeamsF7".equals(methodName)) {
            JSONObject team = perms.getJSONObject("orgteam");
            Map<Long, List<Long>> teams = new LinkedHashMap<>();
            JSONObject teamOrgs = team == null ? null : team.getJSONObject("teams");
            if (teamOrgs != null) {
                teamOrgs.forEach((teamId, orgs) -> teams.put(Long.valueOf(teamId), ((JSONArray) orgs).toJavaList(Long.class)));
            }
            return new AuthorizedOrgTeamResult(team != null && team.getBooleanValue("all"), teams);
        }
        throw new UnsupportedOperationException("the stand-in has no service " + serviceName + "." + methodName);
    }
}
