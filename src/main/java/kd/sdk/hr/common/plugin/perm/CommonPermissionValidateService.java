/*
 * Checks each HR record in a batch against the current user's data scopes, and against the
 * job-system rules that tie standard positions, positions, jobs, job levels, job grades and their
 * schemes together. The constructor reads the entity's field mapping and loads both scope results.
 * It then gathers every id the batch references and fills lookup maps and allow-lists through
 * batched service calls, so later checks make no remote calls. validate copies one record's field
 * values into the shared FieldNameInfo and runs ten checks in a fixed order, joining the localized
 * message of each check that fails. The maps and lists of this class are written only during
 * construction and are read by every validate call.
 */
package kd.sdk.hr.common.plugin.perm;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.plugin.perm.service.BizMserviceInvokeService;
import kd.sdk.hr.common.plugin.perm.service.DataFilterService;
import kd.sdk.hr.common.plugin.perm.service.DimValueResultDTO;
import kd.sdk.hr.common.plugin.perm.service.FieldConfigMap;
import kd.sdk.hr.common.plugin.perm.service.FieldNameInfo;
import kd.sdk.hr.common.plugin.perm.service.PositionTypeEnum;

/**
 * 按数据范围校验行政组织、标准岗位、职位、职务、职级、职等及其方案字段
 */
public class CommonPermissionValidateService {

    private static final Log LOG = LogFactory.getLog(CommonPermissionValidateService.class);

    /**
     * Set by init before the first getFieldInfo call, because getFieldInfo resolves the field
     * mapping from this id and caches the result.
     */
    private String entityId;

    private FieldNameInfo fieldNameInfo;

    /**
     * Resolves the field mapping once and reuses it for the life of the instance. The same object
     * also carries the per-record value map that initValue overwrites, so validate calls on one
     * instance share it and must handle one record at a time.
     */
    private FieldNameInfo getFieldInfo() {
        if (fieldNameInfo == null) {
            fieldNameInfo = FieldConfigMap.getFieldName(entityId);
        }
        return fieldNameInfo;
    }

    //范围上下文
    private DimValueResultDTO orgdesignPermResult;
    /**
     * Two scopes are kept. The org team scope, computed for the admin org field, is used only by
     * the standard-position applicability check. The org design scope governs the use-org
     * allow-lists of standard positions, jobs and both scheme kinds. For either scope, isAll()
     * means no restriction, and the check it guards passes.
     */
    private DimValueResultDTO orgteamPermResult;
    //行政组织id-->标准岗位id列表
    private Map<Long, List<Long>> stdpositionIdMap = new HashMap<>();
    //标准岗位--->职级方案id
    private Map<Long, Long> stdPositionJobLevelScmMap = new HashMap<>();
    //标准岗位--->职等方案id
    private Map<Long, Long> stdPositionJobGradeScmMap = new HashMap<>();
    //标准岗位--->包含的职级id列表
    private Map<Long, List<Long>> stdPositionJobLevelMap = new HashMap<>();
    //标准岗位--->包含的职等id列表
    private Map<Long, List<Long>> stdPositionJobGradeMap = new HashMap<>();
    //职位--->行政组织
    private Map<Long, Long> positionAdminorgMap = new HashMap<>();
    //职位--->职级方案
    private Map<Long, Long> positionJobLevelScmMap = new HashMap<>();
    //职位--->职等方案
    private Map<Long, Long> positionJobGradeScmMap = new HashMap<>();
    //职位--->包含的职级id列表
    private Map<Long, List<Long>> positionJobLevelMap = new HashMap<>();
    //职位--->包含的职等id列表
    private Map<Long, List<Long>> positionJobGradeMap = new HashMap<>();
    //职务-->职级方案
    private Map<Long, Long> jobJobLevelScmMap = new HashMap<>();
    //职务-->职等方案
    private Map<Long, Long> jobJobGradeScmMap = new HashMap<>();
    //职务-->包含的职级id列表
    private Map<Long, List<Long>> jobJobLevelMap = new HashMap<>();
    //职务-->包含的职等id列表
    private Map<Long, List<Long>> jobJobGradeMap = new HashMap<>();
    //职务--根据业务组织查询的职务列表
    private List<Long> jobList = new ArrayList<>();
    //标准岗位--根据业务组织查询的标准岗位列表
    private List<Long> stdPosList = new ArrayList<>();
    //职级方案--根据业务组织查询的职级方案列表
    private List<Long> jobLevelScmList = new ArrayList<>();
    //职等方案--根据业务组织查询的职等方案列表
    private List<Long> jobGradeScmList = new ArrayList<>();
    //职级-->职级方案
    private Map<Long, Long> jobLevelJobLevelScmMap = new HashMap<>();
    //职等-->职等方案
    private Map<Long, Long> jobGradeJobGradeScmMap = new HashMap<>();

    /**
     * Maps a field name to its localized display name, which fills the placeholders of the error
     * messages. It holds only fields that exist in the entity metadata.
     */
    private Map<String, String> fieldDisplayNameMap = new HashMap<>();

    /**
     * Ids referenced anywhere in the batch, kept as sets so that each id is queried once. Blank
     * references arrive as 0. initStdPosData and initPosData also add the jobs they find to
     * jobIdList.
     */
    private Set<Long> stdpositionIdList = new HashSet<>();
    private Set<Long> positionIdList = new HashSet<>();
    private Set<Long> jobIdList = new HashSet<>();
    private Set<Long> jobLevelScmIdList = new HashSet<>();
    private Set<Long> jobGradeScmIdList = new HashSet<>();
    private Set<Long> jobLevelIdList = new HashSet<>();
    private Set<Long> jobGradeIdList = new HashSet<>();

    /**
     * Runs every batch lookup once for the whole list, so each later validate call only reads
     * in-memory maps.
     */
    private void init(List<DynamicObject> list, String entityId) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
        // Must precede getFieldInfo on the next line; otherwise the cached mapping would be
        // resolved with a null entity id and kept.
        this.entityId = entityId;
        //数据范围--上下文
        orgdesignPermResult = DataFilterService.getInstance().getOrgDesignPerm(entityId);
        orgteamPermResult = DataFilterService.getInstance().getOrgTeamPerm(entityId, getFieldInfo().getAdminOrgFieldName());

        // A configured field missing from the entity metadata is skipped, so it has no display
        // name and no entry here.
        for (String fieldName : getFieldInfo().getFieldNames()) {
            IDataEntityProperty property = dataEntityType.getAllFields().get(fieldName);
            if(property ==null){
                continue;
            }
            fieldDisplayNameMap.put(fieldName,property.getDisplayName().getLocaleValue());
        }

        // A record that lacks a property contributes nothing for that field. A present but empty
        // reference is collected as 0.
        for (DynamicObject dyn : list) {
            //收集所有id
            if (dyn.containsProperty(getFieldInfo().getStdPositionFieldName())) {
                stdpositionIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getStdPositionFieldName()));
            }
            if (dyn.containsProperty(getFieldInfo().getPositionFieldName())) {
                positionIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getPositionFieldName()));
            }
            if (dyn.containsProperty(getFieldInfo().getJobFieldName())) {
                jobIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getJobFieldName()));
            }
            if (dyn.containsProperty(getFieldInfo().getJobLevelScmFieldName())) {
                jobLevelScmIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getJobLevelScmFieldName()));
            }
            if (dyn.containsProperty(getFieldInfo().getJobGradeScmFieldName())) {
                jobGradeScmIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getJobGradeScmFieldName()));
            }
            if (dyn.containsProperty(getFieldInfo().getJobLevelFieldName())) {
                jobLevelIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getJobLevelFieldName()));
            }
            if (dyn.containsProperty(getFieldInfo().getJobGradeFieldName())) {
                jobGradeIdList.add(getDynamicObjectFieldId(dyn, getFieldInfo().getJobGradeFieldName()));
            }
        }

        // Blank references (0) are dropped so they are not sent to the services. The init steps
        // below run in a fixed order: the standard-position and position steps add their jobs to
        // jobIdList, and initJobData runs after them, so those derived jobs also get their schemes
        // and ranges loaded.
        stdpositionIdList.removeIf(id -> id == 0);
        positionIdList.removeIf(id -> id == 0);
        jobIdList.removeIf(id -> id == 0);
        jobLevelIdList.removeIf(id -> id == 0);
        jobGradeIdList.removeIf(id -> id == 0);

        //初始化范围信息

        //标准岗位--上下文
        initStdPosData();
        //岗位--上下文
        initPosData();
        //职务--上下文
        initJobData();
        //职级方案--上下文
        initJobLevelScmData();
        //职等方案--上下文
        initJobGradeScmData();
        //职级--上下文
        initJobLevelData();
        //职等--上下文
        initJobGradeData();
    }

    /**
     * Loads standard-position data: the admin org applicability map, the use-org allow-list, the
     * preset schemes and job for each standard position, and its level and grade ranges. It does
     * nothing when the batch references no standard position.
     */
    private void initStdPosData() {

        if (stdpositionIdList.size() == 0) {
            return;
        }

        // Only needed when the org team scope is restricted. Each in-scope admin org maps to the
        // standard positions applicable to it. An org whose list comes back empty gets no entry,
        // and validateStdPosition treats that as a failure.
        if (!orgteamPermResult.isAll()) {
            //根据组织查询标准岗位列表，行政组织id-->标准岗位id列表
            Map<Long, List<DynamicObject>> stdpositionResultMap = BizMserviceInvokeService.getInstance().queryStdPositionByOrg(orgteamPermResult.getOrgIds());
            if (stdpositionResultMap != null) {
                stdpositionResultMap.forEach((adminorgId, stdpositions) -> {
                    if (!CollectionUtils.isEmpty(stdpositions)) {
                        stdpositionIdMap.put(adminorgId, stdpositions.stream().map(dyInfo -> dyInfo.getLong("id")).collect(Collectors.toList()));
                    }
                });
            }
        }

        // Standard positions usable by the orgs in the org design scope; validateStdPositionOrg
        // checks membership in this list.
        if (!orgdesignPermResult.isAll()) {
            List<Long> stdPosIdResultList = BizMserviceInvokeService.getInstance().getStdPosIdsByUseorgIdList(orgdesignPermResult.getOrgIds());
            if (!CollectionUtils.isEmpty(stdPosIdResultList)) {
                stdPosList.addAll(stdPosIdResultList);
            }
        }

        // Preset schemes per standard position. A missing scheme becomes 0, which the scheme
        // checks treat as "nothing preset". The standard position's job joins jobIdList so that
        // initJobData loads it.
        List<Map<String, Object>> stdPositionResultMapList = BizMserviceInvokeService.getInstance().getStandardIposition(new ArrayList<>(stdpositionIdList));
        if (stdPositionResultMapList != null) {
            stdPositionResultMapList.forEach(map -> {
                long id = getLongValOfCustomParam(map.get("id"));
                long joblevelscmId = getLongValOfCustomParam(map.get("joblevelscm.id"));
                long jobgradescmId = getLongValOfCustomParam(map.get("jobgradescm.id"));
                long jobId = getLongValOfCustomParam(map.get("job"));
                stdPositionJobLevelScmMap.put(id, joblevelscmId);
                stdPositionJobGradeScmMap.put(id, jobgradescmId);
                if(jobId !=0) {
                    jobIdList.add(jobId);
                }
            });
        }

        //根据标准岗位查询职级和职等
        Map<Long, Object> jobInfoByStdPosMap = BizMserviceInvokeService.getInstance().queryJobLevelAndJobGradeByStdPositionIds(new ArrayList<>(stdpositionIdList));
        // Level and grade ranges per standard position. A missing or empty range is stored as an
        // empty list, which the level and grade checks treat as "no preset range" and skip.
        if (jobInfoByStdPosMap != null) {
            jobInfoByStdPosMap.forEach((stdPositionId, map) -> {
                List<DynamicObject> joblevels = getJobLevel((Map) map);
                List<Long> leveIdList = joblevels.stream().map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
                stdPositionJobLevelMap.put(stdPositionId, leveIdList);

                List<DynamicObject> jobgrades = getJobGrade((Map) map);
                List<Long> gradeIdList = jobgrades.stream().map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
                stdPositionJobGradeMap.put(stdPositionId, gradeIdList);
            });
        }
    }


    /**
     * Mirrors initStdPosData for positions, and also records each position's admin org. There is
     * no use-org allow-list for positions.
     */
    private void initPosData() {

        if (positionIdList.size() == 0) {
            return;
        }

        List<Map<String, Object>> positionResultMapList = BizMserviceInvokeService.getInstance().getHrIposition(new ArrayList<>(positionIdList));
        if (positionResultMapList != null) {
            positionResultMapList.forEach(map -> {
                long id = getLongValOfCustomParam(map.get("id"));
                // The preset schemes are read through the position's highest level and highest
                // grade; blank values become 0.
                long joblevelscmId = getLongValOfCustomParam(map.get("highjoblevel.joblevelscm"));
                long jobgradescmId = getLongValOfCustomParam(map.get("highjobgrade.jobgradescm"));
                long jobId = getLongValOfCustomParam(map.get("job"));
                // The position's owning admin org, compared by validatePosition with the admin org
                // filled on the record.
                long adminorg = getLongValOfCustomParam(map.get("adminorg"));
                positionAdminorgMap.put(id, adminorg);
                positionJobLevelScmMap.put(id, joblevelscmId);
                positionJobGradeScmMap.put(id, jobgradescmId);
                if(jobId !=0) {
                    jobIdList.add(jobId);
                }
            });
        }

        //根据岗位查询职级和职等
        Map<Long, Object> jobInfoByPosMap = BizMserviceInvokeService.getInstance().queryJobLevelAndJobGradeByPositionIds(new ArrayList<>(positionIdList));
        // Level and grade ranges per position, with the same empty-list handling as the
        // standard-position ranges.
        if (jobInfoByPosMap != null) {
            jobInfoByPosMap.forEach((positionId, map) -> {
                List<DynamicObject> joblevels = getJobLevel((Map) map);
                List<Long> leveIdList = joblevels.stream().map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
                positionJobLevelMap.put(positionId, leveIdList);

                List<DynamicObject> jobgrades = getJobGrade((Map) map);
                List<Long> gradeIdList = jobgrades.stream().map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
                positionJobGradeMap.put(positionId, gradeIdList);
            });
        }
    }


    /**
     * Runs after the standard-position and position steps, so jobIdList already includes jobs
     * reached only through them.
     */
    private void initJobData() {

        if (jobIdList.size() == 0) {
            return;
        }

        // Jobs usable by the orgs in the org design scope; validateJobOrg checks membership in
        // this list.
        if (!orgdesignPermResult.isAll()) {
            List<Long> jobIdResultList = BizMserviceInvokeService.getInstance().getJobIdsByUseorgIdList(orgdesignPermResult.getOrgIds());
            if (!CollectionUtils.isEmpty(jobIdResultList)) {
                jobList.addAll(jobIdResultList);
            }
        }

        //根据职务id列表查询职级、职级方案、职等、职等方案
        Map<Long, Map<String, Object>> jobResultMap = BizMserviceInvokeService.getInstance().getJobLevelGradeRangeInfoByJobIds(new ArrayList<>(jobIdList));
        // Per job: the preset level and grade schemes, plus the ids of the levels and grades in
        // the job's ranges. These feed the job step of the scheme, level and grade checks.
        if (jobResultMap != null) {
            jobResultMap.forEach((jobId, map) -> {
                long joblevelscmId = getLongValOfCustomParam(map.get("joblevelScmid"));
                long jobgradescmId = getLongValOfCustomParam(map.get("jobgradeScmid"));
                List<DynamicObject> joblevels = (List<DynamicObject>) map.get("joblevelRanges");
                List<DynamicObject> jobgrades = (List<DynamicObject>) map.get("jobgradeRanges");
                List<Long> leveIdList = joblevels.stream().map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
                List<Long> gradeIdList = jobgrades.stream().map(dyn -> dyn.getLong("id")).collect(Collectors.toList());

                jobJobLevelScmMap.put(jobId, joblevelscmId);
                jobJobGradeScmMap.put(jobId, jobgradescmId);
                jobJobLevelMap.put(jobId, leveIdList);
                jobJobGradeMap.put(jobId, gradeIdList);
            });
        }
    }

    /**
     * Both validateJobLevelScm and validateJobLevel fall back to jobLevelScmList, so it is loaded
     * when either scheme ids or level ids are present.
     */
    private void initJobLevelScmData() {

        if (jobLevelScmIdList.size() == 0 && jobLevelIdList.size() == 0) {
            return;
        }

        // Only the org-scope allow-list is loaded here. A scheme that is not preset by a standard
        // position, position or job, and the scheme of a level outside such a range, is checked
        // against this list.
        if (!orgdesignPermResult.isAll()) {
            List<Long> levelScmIdResultList = BizMserviceInvokeService.getInstance().getJobLevelScmIdsByUseorgIdList(orgdesignPermResult.getOrgIds());
            if (!CollectionUtils.isEmpty(levelScmIdResultList)) {
                jobLevelScmList.addAll(levelScmIdResultList);
            }
        }
    }

    /**
     * Same as the level-scheme step: validateJobGradeScm and validateJobGrade both fall back to
     * jobGradeScmList.
     */
    private void initJobGradeScmData() {

        if (jobGradeScmIdList.size() == 0 && jobGradeIdList.size() == 0) {
            return;
        }

        if (!orgdesignPermResult.isAll()) {
            List<Long> gradeScmIdResultList = BizMserviceInvokeService.getInstance().getJobGradeScmIdsByUseorgIdList(orgdesignPermResult.getOrgIds());
            if (!CollectionUtils.isEmpty(gradeScmIdResultList)) {
                jobGradeScmList.addAll(gradeScmIdResultList);
            }
        }
    }

    /**
     * Replaces the map with the service result, mapping each level to its scheme. validateJobLevel
     * and validateJobLevelSuitScm read it, and a level missing from it resolves to scheme 0.
     */
    private void initJobLevelData() {
        if (jobLevelIdList.size() == 0) {
            return;
        }
        jobLevelJobLevelScmMap = BizMserviceInvokeService.getInstance().getJobLevelScmIdByLevelIds(new ArrayList<>(jobLevelIdList));
    }

    /**
     * Same as initJobLevelData for grades; validateJobGrade and validateJobGradeSuitScm read this
     * map.
     */
    private void initJobGradeData() {
        if (jobGradeIdList.size() == 0) {
            return;
        }
        jobGradeJobGradeScmMap = BizMserviceInvokeService.getInstance().getJobGradeScmIdByGradeIds(new ArrayList<>(jobGradeIdList));
    }

    /**
     * 获取参数的long值，DynamicObject取其id
     */
    private static long getLongValOfCustomParam(Object object) {
        // A null value means a blank reference and maps to 0, the "unset" marker used by every
        // check.
        if (object == null) {
            return 0L;
        }
        if (object instanceof Long) {
            return (Long) object;
        }
        if (object instanceof DynamicObject) {
            return ((DynamicObject) object).getLong("id");
        }
        // Any other type is parsed from its text. For example, an Integer 5 becomes 5L;
        // non-numeric text throws NumberFormatException.
        return Long.parseLong(object.toString());
    }

    /**
     * Returns an empty list when the map or its level entry is empty, so callers can stream the
     * result without null checks.
     */
    private List<DynamicObject> getJobLevel(Map<String, Object> levelGradeMap) {
        if (ObjectUtils.isEmpty(levelGradeMap) || ObjectUtils.isEmpty(levelGradeMap.get("joblevel"))) {
            return new ArrayList<>();
        }
        return (List<DynamicObject>) levelGradeMap.get("joblevel");
    }

    /**
     * Same as getJobLevel, for the grade entry.
     */
    private List<DynamicObject> getJobGrade(Map<String, Object> levelGradeMap) {
        if (ObjectUtils.isEmpty(levelGradeMap) || ObjectUtils.isEmpty(levelGradeMap.get("jobgrade"))) {
            return new ArrayList<>();
        }
        return (List<DynamicObject>) levelGradeMap.get("jobgrade");
    }


    /**
     * 初始化：批量查询 组织/职位/职务/职级/职等信息
     *
     * @param list     list
     * @param entityId entityId
     */
    public CommonPermissionValidateService(List<DynamicObject> list, String entityId) {
        // An empty list skips init, so the scope results stay unset. Because validate reads them,
        // it relies on construction with a non-empty list.
        if (CollectionUtils.isEmpty(list)) {
            LOG.info("validate_CommonPermissionValidateService_list is empty, entityId = " + entityId);
            return;
        }
        LOG.info("validate_CommonPermissionValidateService_start " + " entityId = " + entityId +
                " , list size = " + list.size());
        init(list, entityId);
        LOG.info("validate_CommonPermissionValidateService_end" + entityId);
    }

    /**
     * 数据校验，拼接所有未通过校验项的提示信息
     *
     * @param dyn 待校验数据
     * @return 提示信息，全部通过时为空字符串
     */
    public String validate(DynamicObject dyn) {
        LOG.info("validate_start");
        //数据映射
        initValue(dyn);
        // The checks run in a fixed order and each failure appends one message, so the result
        // lists errors in that order. Every check reads the values initValue has just stored for
        // this record, which is why initValue must come first.
        StringBuilder stringBuilder = new StringBuilder();

        // Position vs admin org. Each message below takes its placeholders from
        // fieldDisplayNameMap.
        if (!validatePosition()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("'%1$s'所属行政组织与填写的'%2$s'不一致，请检查数据;", "CommonPermissionValidateService_2", "sdk-hr",
                    new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getPositionFieldName()),fieldDisplayNameMap.get(getFieldInfo().getAdminOrgFieldName()));
            stringBuilder.append(msg);
        }

        if (!validateStdPosition()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("'%1$s'适用组织范围未包含填写的'%2$s'，请检查数据;", "CommonPermissionValidateService_0", "sdk-hr",
                    new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getStdPositionFieldName()),fieldDisplayNameMap.get(getFieldInfo().getAdminOrgFieldName()));
            stringBuilder.append(msg);
        }

        // The standard-position use-org check and the job use-org check share one message template
        // and differ only in the field name they insert.
        if (!validateStdPositionOrg()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("'%s'所属的职位体系管理组织不在您的数据权限范围，请检查数据;",
                    "CommonPermissionValidateService_3", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getStdPositionFieldName()));
            stringBuilder.append(msg);
        }

        if (!validateJobOrg()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("'%s'所属的职位体系管理组织不在您的数据权限范围，请检查数据;",
                    "CommonPermissionValidateService_3", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobFieldName()));
            stringBuilder.append(msg);
        }

        // Whether the level scheme, grade scheme, level and grade may be referenced at all: preset
        // values first, then the org-design allow-lists.
        if (!validateJobLevelScm()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("字段'%s'维护的数据没有引入权限，请检查数据;",
                    "CommonPermissionValidateService_1", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobLevelScmFieldName()));
            stringBuilder.append(msg);
        }

        if (!validateJobGradeScm()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("字段'%s'维护的数据没有引入权限，请检查数据;",
                    "CommonPermissionValidateService_1", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobGradeScmFieldName()));
            stringBuilder.append(msg);
        }

        if (!validateJobLevel()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("字段'%s'维护的数据没有引入权限，请检查数据;",
                    "CommonPermissionValidateService_1", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobLevelFieldName()));
            stringBuilder.append(msg);
        }

        if (!validateJobGrade()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("字段'%s'维护的数据没有引入权限，请检查数据;",
                    "CommonPermissionValidateService_1", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobGradeFieldName()));
            stringBuilder.append(msg);
        }

        // Consistency between the filled level or grade and the filled scheme, independent of
        // scope.
        if (!validateJobLevelSuitScm()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("'%s'所属职级方案与填写的职级方案不一致，请检查数据;",
                    "CommonPermissionValidateService_4", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobLevelFieldName()));
            stringBuilder.append(msg);
        }

        if (!validateJobGradeSuitScm()) {
            String msg = String.format(Locale.ROOT, ResManager.loadKDString("'%s'所属职等方案与填写的职等方案不一致，请检查数据;",
                    "CommonPermissionValidateService_5", "sdk-hr", new Object[0]), fieldDisplayNameMap.get(getFieldInfo().getJobGradeFieldName()));
            stringBuilder.append(msg);
        }


        // An empty string means that every check passed.
        String result = stringBuilder.toString();
        LOG.info("validate_end ,result= " + result);
        return result;
    }

    /**
     * 职位所属行政组织与填写的行政组织一致
     *
     * @return false:不一致；true:一致
     */
    private boolean validatePosition() {
        // Passes when either field is blank. Example: position 5 with owner org 9 passes for admin
        // org 9 and fails for 8. A position not returned by the service resolves to 0, so it fails
        // for any filled admin org.
        long adminorgId = getFieldInfo().getFieldValue(getFieldInfo().getAdminOrgFieldName());
        long positionId = getFieldInfo().getFieldValue(getFieldInfo().getPositionFieldName());
        if (positionId == 0 || adminorgId == 0) {
            return true;
        }
        if (adminorgId != positionAdminorgMap.getOrDefault(positionId, 0L)) {
            return false;
        }
        return true;
    }

    /**
     * 标准岗位适用组织范围包含填写的行政组织
     *
     * @return false:不包含；true:包含
     */
    private boolean validateStdPosition() {
        // Example: admin org 9 maps to standard positions [3, 4]; standard position 4 passes and 6
        // fails. An admin org outside the scope has no entry, so any filled standard position
        // fails.
        if (orgteamPermResult.isAll()) {
            return true;
        }
        long adminorgId = getFieldInfo().getFieldValue(getFieldInfo().getAdminOrgFieldName());
        long stdPositionId = getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
        if (stdPositionId == 0 || adminorgId == 0) {
            return true;
        }
        List<Long> stdPositionIdsInPerm = stdpositionIdMap.get(adminorgId);
        if (CollectionUtils.isEmpty(stdPositionIdsInPerm) || !stdPositionIdsInPerm.contains(stdPositionId)) {
            return false;
        }
        return true;
    }

    /**
     * 标准岗位组织在数据范围内
     *
     * @return false:不在数据范围；true:范围内
     */
    private boolean validateStdPositionOrg() {
        // Blank passes, and an unrestricted scope passes; otherwise the standard position must be
        // in the use-org list.
        long stdPositionId = getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
        if (stdPositionId == 0) {
            return true;
        }
        if (orgdesignPermResult.isAll()) {
            return true;
        }
        return stdPosList.contains(stdPositionId);
    }

    /**
     * 职务组织在数据范围内
     *
     * @return false:不在数据范围；true:范围内
     */
    private boolean validateJobOrg() {
        // Same rule as validateStdPositionOrg, applied to the job and its use-org list.
        long jobId = getFieldInfo().getFieldValue(getFieldInfo().getJobFieldName());
        if (jobId == 0) {
            return true;
        }
        if (orgdesignPermResult.isAll()) {
            return true;
        }
        return jobList.contains(jobId);
    }

    /**
     * 职级方案与预置值一致或在数据范围内
     *
     * @return false:不通过；true:通过
     */
    private boolean validateJobLevelScm() {
        // Decided in layers. First the preset from the standard position or the position,
        // depending on the position type. Then the job's preset. Last, the org-design allow-list.
        // The first layer with a preset decides.
        long jobLevelScmId = getFieldInfo().getFieldValue(getFieldInfo().getJobLevelScmFieldName());
        if (jobLevelScmId == 0) {
            return true;
        }

        //1.判断标准岗位是否有值，有值符合，不管数据范围是否在范围内
        String positionType = String.valueOf(getFieldInfo().getFieldValue(getFieldInfo().getPositionTypeFieldName()));
        // The stored position type is a number, so it is compared with the enum value as decimal
        // text. Any other type skips straight to the job layer.
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(),positionType)) {
            long stdPositionId = getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
            if (stdPositionId == 0) {
                //如果标准岗位为空，需要继续判断下面的职务
            } else {
                long scmIdFromStd = stdPositionJobLevelScmMap.getOrDefault(stdPositionId, 0L);
                // Example: standard position 10 presets scheme 7. A filled 7 returns true and a
                // filled 8 returns false. If nothing is preset (0), neither branch fires, because
                // a filled scheme is never 0 here, and the job layer decides.
                if (scmIdFromStd != 0 && jobLevelScmId != scmIdFromStd) {
                    return false;
                } else if (jobLevelScmId == scmIdFromStd) {
                    return true;
                }
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(),positionType)) {
            long positionId = getFieldInfo().getFieldValue(getFieldInfo().getPositionFieldName());
            if (positionId == 0) {
                //如果职位为空，需要继续判断下面的职务
            } else {
                long scmIdFromPos = positionJobLevelScmMap.getOrDefault(positionId, 0L);
                if (scmIdFromPos != 0 && jobLevelScmId != scmIdFromPos) {
                    //和预置值不一致
                    return false;
                } else if (jobLevelScmId == scmIdFromPos) {
                    return true;
                }
            }
        }
        //到这里说明标准岗位/职位为空或未预置，需要继续判断职务或数据范围
        //2.判断职务是否有值，有值符合，不管数据范围是否在范围内
        long jobId = getFieldInfo().getFieldValue(getFieldInfo().getJobFieldName());
        // Example: job 20 presets scheme 7. A filled 7 passes and 8 fails. With no job, or no
        // preset on it, the allow-list decides.
        if (jobId != 0) {
            long scmIdFromJob = jobJobLevelScmMap.getOrDefault(jobId, 0L);
            if (scmIdFromJob != 0 && jobLevelScmId != scmIdFromJob) {
                //和预置值不一致
                return false;
            } else if (jobLevelScmId == scmIdFromJob) {
                return true;
            }
        }
        //到这里说明职务为空或未预置，需要继续判断数据范围
        if (!orgdesignPermResult.isAll() && !jobLevelScmList.contains(jobLevelScmId)) {
            // Reached when no layer has a preset and the scope is restricted: the scheme is
            // outside the org-design allow-list.
            return false;
        }
        return true;
    }

    /**
     * Same layered rule as validateJobLevelScm, using the grade scheme maps and jobGradeScmList.
     */
    private boolean validateJobGradeScm() {
        long jobGradeScmId = getFieldInfo().getFieldValue(getFieldInfo().getJobGradeScmFieldName());
        if (jobGradeScmId == 0) {
            return true;
        }
        //1.判断标准岗位是否有值，有值符合，不管数据范围是否在范围内
        String positionType = String.valueOf(getFieldInfo().getFieldValue(getFieldInfo().getPositionTypeFieldName()));
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(),positionType)) {
            long stdPositionId = getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
            if (stdPositionId == 0) {
                //如果标准岗位为空，需要继续判断下面的职务
            } else {
                long scmIdFromStd = stdPositionJobGradeScmMap.getOrDefault(stdPositionId, 0L);
                if (scmIdFromStd != 0 && jobGradeScmId != scmIdFromStd) {
                    return false;
                } else if (jobGradeScmId == scmIdFromStd) {
                    return true;
                }
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(),positionType)) {
            long positionId = getFieldInfo().getFieldValue(getFieldInfo().getPositionFieldName());
            if (positionId == 0) {
                //如果职位为空，需要继续判断下面的职务
            } else {
                long scmIdFromPos = positionJobGradeScmMap.getOrDefault(positionId, 0L);
                if (scmIdFromPos != 0 && jobGradeScmId != scmIdFromPos) {
                    //和预置值不一致
                    return false;
                } else if (jobGradeScmId == scmIdFromPos) {
                    return true;
                }
            }
        }
        //到这里说明标准岗位/职位为空或未预置，需要继续判断职务或数据范围
        //2.判断职务是否有值，有值符合，不管数据范围是否在范围内
        long jobId = getFieldInfo().getFieldValue(getFieldInfo().getJobFieldName());
        if (jobId != 0) {
            long scmIdFromJob = jobJobGradeScmMap.getOrDefault(jobId, 0L);
            if (scmIdFromJob != 0 && jobGradeScmId != scmIdFromJob) {
                //和预置值不一致
                return false;
            } else if (jobGradeScmId == scmIdFromJob) {
                return true;
            }
        }
        //到这里说明职务为空或未预置，需要继续判断数据范围
        if (!orgdesignPermResult.isAll() && !jobGradeScmList.contains(jobGradeScmId)) {
            return false;
        }
        return true;
    }

    /**
     * 职级在标准岗位/职位/职务对应的职级范围内，或其职级方案在数据范围内
     *
     * @return false:不通过；true:通过
     */
    private boolean validateJobLevel() {
        // Layered like the scheme check, but each layer holds a list of allowed levels. A layer
        // passes when its list contains the level, fails when it has a list without it, and is
        // skipped when its list is missing or empty.
        long jobLevelId = getFieldInfo().getFieldValue(getFieldInfo().getJobLevelFieldName());
        if (jobLevelId == 0) {
            return true;
        }
        //1.判断标准岗位是否有值，有值符合，不管数据范围是否在范围内
        String positionType = String.valueOf(getFieldInfo().getFieldValue(getFieldInfo().getPositionTypeFieldName()));
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(),positionType)) {
            long stdPositionId = getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
            if (stdPositionId == 0) {
                //如果标准岗位为空，需要继续判断下面的职务
            } else {
                // Example: standard position 10 allows levels [31, 32]; level 32 passes and 35
                // fails. With no list, the job layer decides.
                List<Long> levelIdFromStd = stdPositionJobLevelMap.get(stdPositionId);
                if (!CollectionUtils.isEmpty(levelIdFromStd) && !levelIdFromStd.contains(jobLevelId)) {
                    return false;
                } else if (!CollectionUtils.isEmpty(levelIdFromStd) && levelIdFromStd.contains(jobLevelId)) {
                    return true;
                }
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(),positionType)) {
            long positionId = getFieldInfo().getFieldValue(getFieldInfo().getPositionFieldName());
            if (positionId == 0) {
                //如果职位为空，需要继续判断下面的职务
            } else {
                List<Long> levelIdFromPos = positionJobLevelMap.get(positionId);
                if (!CollectionUtils.isEmpty(levelIdFromPos) && !levelIdFromPos.contains(jobLevelId)) {
                    return false;
                } else if (!CollectionUtils.isEmpty(levelIdFromPos) && levelIdFromPos.contains(jobLevelId)) {
                    return true;
                }
            }
        }
        //到这里说明标准岗位/职位为空或未预置，需要继续判断职务或数据范围
        //2.判断职务是否有值，有值符合，不管数据范围是否在范围内
        long jobId = getFieldInfo().getFieldValue(getFieldInfo().getJobFieldName());
        if (jobId != 0) {
            List<Long> levelIdFromJob = jobJobLevelMap.get(jobId);
            if (!CollectionUtils.isEmpty(levelIdFromJob) && !levelIdFromJob.contains(jobLevelId)) {
                return false;
            } else if (!CollectionUtils.isEmpty(levelIdFromJob) && levelIdFromJob.contains(jobLevelId)) {
                return true;
            }
        }
        // With no preset range, the level's own scheme must be in the org-design allow-list. A
        // level missing from the level-to-scheme map resolves to 0 here.
        long joblevelScmId = jobLevelJobLevelScmMap.getOrDefault(jobLevelId, 0L);
        if (!orgdesignPermResult.isAll() && !jobLevelScmList.contains(joblevelScmId)) {
            return false;
        }
        return true;
    }

    /**
     * 职级所属职级方案与填写的职级方案一致
     *
     * @return false:不一致；true:一致
     */
    private boolean validateJobLevelSuitScm() {
        // A blank level passes. So does a blank scheme field, because the comparison below only
        // runs when a scheme is filled.
        long jobLevelId = getFieldInfo().getFieldValue(getFieldInfo().getJobLevelFieldName());
        if (jobLevelId == 0) {
            return true;
        }
        long joblevelScmId = jobLevelJobLevelScmMap.getOrDefault(jobLevelId, 0L);
        long joblevelScmIdFieldValue = getFieldInfo().getFieldValue(getFieldInfo().getJobLevelScmFieldName());
        // Example: level 30 belongs to scheme 7. A filled scheme 7 passes and 8 fails. A level
        // missing from the map resolves to 0, so any filled scheme fails.
        if (joblevelScmIdFieldValue != 0 && joblevelScmIdFieldValue != joblevelScmId) {
            return false;
        }
        return true;
    }


    /**
     * 职等所属职等方案与填写的职等方案一致
     *
     * @return false:不一致；true:一致
     */
    private boolean validateJobGradeSuitScm() {
        // Same rule as validateJobLevelSuitScm for grades and grade schemes.
        long jobGradeId = getFieldInfo().getFieldValue(getFieldInfo().getJobGradeFieldName());
        if (jobGradeId == 0) {
            return true;
        }
        long jobGradeScmId = jobGradeJobGradeScmMap.getOrDefault(jobGradeId, 0L);
        long jobGradeScmIdFieldValue = getFieldInfo().getFieldValue(getFieldInfo().getJobGradeScmFieldName());
        if (jobGradeScmIdFieldValue != 0 && jobGradeScmIdFieldValue != jobGradeScmId) {
            return false;
        }
        return true;
    }

    /**
     * Same layered rule as validateJobLevel, using the grade ranges, the grade-to-scheme map and
     * jobGradeScmList.
     */
    private boolean validateJobGrade() {
        long jobGradeId = getFieldInfo().getFieldValue(getFieldInfo().getJobGradeFieldName());
        if (jobGradeId == 0) {
            return true;
        }
        //1.判断标准岗位是否有值，有值符合，不管数据范围是否在范围内
        String positionType = String.valueOf(getFieldInfo().getFieldValue(getFieldInfo().getPositionTypeFieldName()));
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(),positionType)) {
            long stdPositionId = getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
            if (stdPositionId == 0) {
                //如果标准岗位为空，需要继续判断下面的职务
            } else {
                List<Long> gradeIdFromStd = stdPositionJobGradeMap.get(stdPositionId);
                if (!CollectionUtils.isEmpty(gradeIdFromStd) && !gradeIdFromStd.contains(jobGradeId)) {
                    return false;
                } else if (!CollectionUtils.isEmpty(gradeIdFromStd) && gradeIdFromStd.contains(jobGradeId)) {
                    return true;
                }
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(),positionType)) {
            long positionId = getFieldInfo().getFieldValue(getFieldInfo().getPositionFieldName());
            if (positionId == 0) {
                //如果职位为空，需要继续判断下面的职务
            } else {
                List<Long> gradeIdFromPos = positionJobGradeMap.get(positionId);
                if (!CollectionUtils.isEmpty(gradeIdFromPos) && !gradeIdFromPos.contains(jobGradeId)) {
                    return false;
                } else if (!CollectionUtils.isEmpty(gradeIdFromPos) && gradeIdFromPos.contains(jobGradeId)) {
                    return true;
                }
            }
        }
        //2.判断职务是否有值，有值符合，不管数据范围是否在范围内
        long jobId = getFieldInfo().getFieldValue(getFieldInfo().getJobFieldName());
        if (jobId != 0) {
            List<Long> gradeIdFromJob = jobJobGradeMap.get(jobId);
            if (!CollectionUtils.isEmpty(gradeIdFromJob) && !gradeIdFromJob.contains(jobGradeId)) {
                return false;
            } else if (!CollectionUtils.isEmpty(gradeIdFromJob) && gradeIdFromJob.contains(jobGradeId)) {
                return true;
            }
        }
        // Fallback when no layer has a grade range: the grade's scheme must be in the org-design
        // allow-list unless the scope is unrestricted.
        long jobGradeScmId = jobGradeJobGradeScmMap.getOrDefault(jobGradeId, 0L);
        if (!orgdesignPermResult.isAll() && !jobGradeScmList.contains(jobGradeScmId)) {
            return false;
        }
        return true;
    }

    /**
     * Overwrites every configured field in the shared value map, so no value from the previous
     * record survives. Fields the record lacks are stored as 0, which every check reads as blank.
     */
    private void initValue(DynamicObject data) {
        for (String fieldName : getFieldInfo().getFieldNames()) {
            long value = 0;
            if (data.containsProperty(fieldName)) {
                value = getDynamicObjectFieldId(data, fieldName);
            }
            getFieldInfo().getFieldValueMap().put(fieldName, value);
        }
        LOG.info("validate_initvalue_data [" + getFieldInfo().toString() + "]");
    }

    /**
     * Reduces a field value to an id. A reference object yields its id, a Long is used as is, and
     * null or any other type gives 0.
     */
    private long getDynamicObjectFieldId(DynamicObject entity, String fieldName) {
        if (entity == null) {
            return 0L;
        }
        // The position-type field holds a numeric code as text, so it is parsed rather than read
        // as a reference. Non-numeric text throws NumberFormatException, while empty text falls
        // through and yields 0.
        if (HRStringUtils.equals(fieldName, getFieldInfo().getPositionTypeFieldName()) && HRStringUtils.isNotEmpty(entity.getString(fieldName))) {
            return Long.parseLong(entity.getString(fieldName));
        }
        if (!entity.containsProperty(fieldName)) {
            return 0L;
        }
        Object fieldValue = entity.get(fieldName);
        if (fieldValue == null) {
            return 0L;
        }
        if (fieldValue instanceof DynamicObject) {
            return ((DynamicObject) fieldValue).getLong("id");
        } else if (fieldValue instanceof JSONObject) {
            // fastjson's getLongValue returns 0 when "id" is absent, keeping the blank-as-zero
            // rule.
            return ((JSONObject) fieldValue).getLongValue("id");
        } else if (fieldValue instanceof Long) {
            return (Long) fieldValue;
        } else {
            return 0L;
        }
    }

}
