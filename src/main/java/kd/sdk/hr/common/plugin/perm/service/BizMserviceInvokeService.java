/*
 * Reads job-system master data through BusinessDataServiceHelper and reshapes it for permission
 * plug-ins. Every public method sends its ids to load, which builds one "in" filter on the given
 * field. The loaded rows then go to one of three shapers: ids for flat id lists, toMaps for
 * ordered key-to-long maps, or the per-id builders, whose level and grade lists come from range.
 * Range lookups run one more load for each owner that has both ends set, against the scheme of the
 * low end. The class holds no mutable state: entity names are constants and the single instance
 * comes from getInstance.
 */
package kd.sdk.hr.common.plugin.perm.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 职务体系主数据查询：职位、标准岗位、职务、职级职等及其方案、行政组织
 *
 * Every batch method takes a list of ids; a null or empty list, or an unknown id, gives an empty
 * result. A level or grade range runs from the low to the high level/grade of one scheme, by
 * sequence.
 */
public class BizMserviceInvokeService {

    private static final String POSITION = "hr_position";
    private static final String STD_POSITION = "hr_stdposition";
    private static final String JOB = "hr_job";
    private static final String JOB_LEVEL = "hr_joblevel";
    private static final String JOB_GRADE = "hr_jobgrade";
    private static final String JOB_LEVEL_SCM = "hr_joblevelscm";
    private static final String JOB_GRADE_SCM = "hr_jobgradescm";
    private static final String ADMIN_ORG = "hr_adminorg";

    private BizMserviceInvokeService() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, on the first
     * getInstance call, and class initialization guarantees that happens once even across threads.
     */
    private static class BizMserviceInvokeServiceInstance {
        private static final BizMserviceInvokeService INSTANCE = new BizMserviceInvokeService();
    }

    public static BizMserviceInvokeService getInstance() {
        return BizMserviceInvokeServiceInstance.INSTANCE;
    }

    /**
     * 职位信息：id, adminorg, job, orgdesignbu, highjoblevel.joblevelscm, highjobgrade.jobgradescm
     */
    public List<Map<String, Object>> getHrIposition(List<Long> positionIds) {
        // Each row becomes a LinkedHashMap whose keys follow the order listed here, with every
        // value read by getLong, so iteration and printing keep this order.
        return toMaps(load(POSITION, "id", positionIds), "id", "adminorg", "job", "orgdesignbu",
                "highjoblevel.joblevelscm", "highjobgrade.jobgradescm");
    }

    public Map<String, Object> getHrIpositionSingle(long positionId) {
        // Gives the first row's map, or a new empty map when the id matches nothing, so callers
        // get a map rather than null.
        return first(getHrIposition(Collections.singletonList(positionId)));
    }

    /**
     * 标准岗位信息：id, job, job.id, orgdesignbu.id, joblevelscm.id, jobgradescm.id
     */
    public List<Map<String, Object>> getStandardIposition(List<Long> stdPositionIds) {
        return toMaps(load(STD_POSITION, "id", stdPositionIds), "id", "job", "job.id", "orgdesignbu.id",
                "joblevelscm.id", "jobgradescm.id");
    }

    public Map<String, Object> getStandardIpositionSingle(long stdPositionId) {
        // Same fallback as getHrIpositionSingle, applied to a standard position.
        return first(getStandardIposition(Collections.singletonList(stdPositionId)));
    }

    /**
     * 职务id --> joblevelScmid, jobgradeScmid, createOrg, joblevelRanges, jobgradeRanges
     */
    public Map<Long, Map<String, Object>> getJobLevelGradeRangeInfoByJobIds(List<Long> jobIds) {
        // Keyed by job id. Each job adds up to two more loads, one per range, so two jobs with
        // both ranges set cost 1 + 4 loads.
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (DynamicObject job : load(JOB, "id", jobIds)) {
            Map<String, Object> info = new HashMap<>();
            info.put("joblevelScmid", job.getLong("joblevelscm"));
            info.put("jobgradeScmid", job.getLong("jobgradescm"));
            info.put("createOrg", job.getLong("createorg"));
            info.put("joblevelRanges", levelRange(job));
            info.put("jobgradeRanges", gradeRange(job));
            result.put(job.getLong("id"), info);
        }
        return result;
    }

    /**
     * 职位id --> joblevel, jobgrade
     */
    public Map<Long, Object> queryJobLevelAndJobGradeByPositionIds(List<Long> positionIds) {
        return levelGradeMap(load(POSITION, "id", positionIds));
    }

    /**
     * 标准岗位id --> joblevel, jobgrade
     */
    public Map<Long, Object> queryJobLevelAndJobGradeByStdPositionIds(List<Long> stdPositionIds) {
        return levelGradeMap(load(STD_POSITION, "id", stdPositionIds));
    }

    /**
     * 行政组织id --> 适用该组织的标准岗位
     */
    public Map<Long, List<DynamicObject>> queryStdPositionByOrg(List<Long> orgIds) {
        Map<Long, List<DynamicObject>> result = new HashMap<>();
        // The filter matches standard positions whose adminorgs contain any requested org. The
        // inner loop files each row under every requested org it lists, so one row can appear
        // under several keys, and orgs nobody asked for are skipped. Example: orgIds [110, 111]
        // and a row listing 110, 111 and 120 puts the row under 110 and 111 only.
        for (DynamicObject stdPosition : load(STD_POSITION, "adminorgs", orgIds)) {
            for (Object org : (List<?>) stdPosition.get("adminorgs")) {
                long orgId = ((DynamicObject) org).getLong("id");
                if (orgIds.contains(orgId)) {
                    result.computeIfAbsent(orgId, key -> new ArrayList<>()).add(stdPosition);
                }
            }
        }
        return result;
    }

    /**
     * Returns the id of each loaded row in load order, which need not match the input order. The
     * next three methods do the same for jobs, level schemes and grade schemes.
     */
    public List<Long> getStdPosIdsByUseorgIdList(List<Long> useorgIds) {
        return ids(load(STD_POSITION, "useorgs", useorgIds), "id");
    }

    public List<Long> getJobIdsByUseorgIdList(List<Long> useorgIds) {
        return ids(load(JOB, "useorgs", useorgIds), "id");
    }

    public List<Long> getJobLevelScmIdsByUseorgIdList(List<Long> useorgIds) {
        return ids(load(JOB_LEVEL_SCM, "useorgs", useorgIds), "id");
    }

    public List<Long> getJobGradeScmIdsByUseorgIdList(List<Long> useorgIds) {
        return ids(load(JOB_GRADE_SCM, "useorgs", useorgIds), "id");
    }

    /**
     * 职级id --> 职级方案id
     */
    public Map<Long, Long> getJobLevelScmIdByLevelIds(List<Long> levelIds) {
        // Ids with no level row are absent from the map rather than mapped to 0.
        return Arrays.stream(load(JOB_LEVEL, "id", levelIds))
                .collect(Collectors.toMap(level -> level.getLong("id"), level -> level.getLong("joblevelscm")));
    }

    /**
     * 职等id --> 职等方案id
     */
    public Map<Long, Long> getJobGradeScmIdByGradeIds(List<Long> gradeIds) {
        return Arrays.stream(load(JOB_GRADE, "id", gradeIds))
                .collect(Collectors.toMap(grade -> grade.getLong("id"), grade -> grade.getLong("jobgradescm")));
    }

    /**
     * 行政组织id --> boid
     */
    public List<Long> queryAdminBoIdByIds(List<Long> orgIds) {
        // Returns each loaded org's boid rather than its id, in load order, so the list can't be
        // matched position by position with orgIds.
        return ids(load(ADMIN_ORG, "id", orgIds), "boid");
    }

    private static DynamicObject[] load(String entityName, String fieldName, List<Long> ids) {
        // Returning early means no query ever receives an empty or null "in" list, and it turns
        // null or empty ids into an empty result for every caller.
        if (CollectionUtils.isEmpty(ids)) {
            return new DynamicObject[0];
        }
        return BusinessDataServiceHelper.load(entityName, new QFilter[]{new QFilter(fieldName, "in", ids)});
    }

    private static List<Long> ids(DynamicObject[] rows, String fieldName) {
        return Arrays.stream(rows).map(row -> row.getLong(fieldName)).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> toMaps(DynamicObject[] rows, String... keys) {
        List<Map<String, Object>> result = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : keys) {
                map.put(key, row.getLong(key));
            }
            result.add(map);
        }
        return result;
    }

    private static Map<String, Object> first(List<Map<String, Object>> maps) {
        // The fallback is a new HashMap on each call, so a caller writing into it changes nothing
        // shared.
        return maps.isEmpty() ? new HashMap<>() : maps.get(0);
    }

    private static Map<Long, Object> levelGradeMap(DynamicObject[] rows) {
        Map<Long, Object> result = new HashMap<>();
        for (DynamicObject row : rows) {
            Map<String, Object> levelGrade = new HashMap<>();
            levelGrade.put("joblevel", levelRange(row));
            levelGrade.put("jobgrade", gradeRange(row));
            // Each value is a map with keys joblevel and jobgrade, each holding that row's range
            // list. It is typed Object, so callers must cast it.
            result.put(row.getLong("id"), levelGrade);
        }
        return result;
    }

    private static List<DynamicObject> levelRange(DynamicObject owner) {
        return range(owner.getDynamicObject("lowjoblevel"), owner.getDynamicObject("highjoblevel"), JOB_LEVEL, "joblevelscm");
    }

    private static List<DynamicObject> gradeRange(DynamicObject owner) {
        return range(owner.getDynamicObject("lowjobgrade"), owner.getDynamicObject("highjobgrade"), JOB_GRADE, "jobgradescm");
    }

    /**
     * The levels (grades) of the low one's scheme whose sequence lies from low to high; empty
     * when either end is unset.
     */
    private static List<DynamicObject> range(DynamicObject low, DynamicObject high, String entityName, String scmFieldName) {
        if (low == null || high == null) {
            return new ArrayList<>();
        }
        // Loads every item of the low end's scheme and keeps those whose sequence falls in the
        // inclusive interval, in load order. For example, low sequence 2 and high sequence 4 keep
        // the items with sequence 2, 3 and 4. When high's sequence is below low's, the list is
        // empty. The scheme of the high end is never read.
        return Arrays.stream(load(entityName, scmFieldName, Collections.singletonList(low.getLong(scmFieldName))))
                .filter(item -> item.getLong("sequence") >= low.getLong("sequence")
                        && item.getLong("sequence") <= high.getLong("sequence"))
                .collect(Collectors.toList());
    }
}
