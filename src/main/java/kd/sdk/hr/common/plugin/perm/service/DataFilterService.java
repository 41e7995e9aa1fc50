/*
 * Builds permission-based organization ranges and ORM query filters for HR forms. The organization
 * methods call the remote permission service with the current user and the form's app id, then
 * wrap the answer in a DimValueResultDTO whose all flag means no organization restriction. The
 * position and job methods read form values through a FieldNameInfo and use the position type to
 * pick a position lookup or a standard position lookup. When the position yields no job levels,
 * grades or schemes, they fall back to the job's level and grade ranges. Every remote lookup goes
 * through the BizMserviceInvokeService singleton, and this class keeps no state of its own.
 */
package kd.sdk.hr.common.plugin.perm.service;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgTeamResult;
import kd.hr.hbp.common.model.DimValueResultWithSub;
import kd.hr.hbp.common.model.DimValueSubInfo;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Stateless service reached only through getInstance, so all callers share one instance.
 */
public class DataFilterService {

    private DataFilterService(){
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * creates the instance lazily and thread-safely without explicit locking.
     */
    private static class DataFilterServiceInstance{
        private static DataFilterService INSTANCE = new DataFilterService();
    }

    public static DataFilterService getInstance(){
        return DataFilterServiceInstance.INSTANCE;
    }
    /**
     * 调用【人员管理权限】服务接口，得到管理组织设计的权限
     */
    public DimValueResultDTO getOrgDesignPerm(String entityNum) {
        DimValueResultDTO dimValueResultDto = new DimValueResultDTO();
        // Asks the permission service for the current user's organization dimension values on this
        // form; each value carries a flag saying whether its subordinates are included.
        DimValueResultWithSub dimValueResultWithSub = (DimValueResultWithSub) HRMServiceHelper.invokeBizService("hrmp", "hrcs",
                "IHRCSBizDataPermissionService", "getEntityDimValueWithSub", new Object[]{RequestContext.getOrCreate().getCurrUserId(),
                BizAppServiceHelp.getAppIdByFormNum(entityNum), entityNum, "47150e89000000ac", "orgdesign"});
        // 根据服务接口得到的数据处理成汇总数据和包含下级的数据
        List<Long> orgIds = new ArrayList<>(dimValueResultWithSub.getDimValues().size());

        if (!dimValueResultWithSub.isAll()){
            List<Long> includeSubIds = new ArrayList<>(dimValueResultWithSub.getDimValues().size());
            for (DimValueSubInfo dimValue: dimValueResultWithSub.getDimValues()) {
                // Each dimension value is parsed into a Long organization id by HRJSONUtils.
                Long orgId = HRJSONUtils.getLongValOfCustomParam(dimValue.getValue());
                // Ids flagged to include subordinates are expanded together in one batch below;
                // the others are kept as they are. Example: values A (with subordinates) and B
                // (without) give orgIds = [B] followed by A's expanded subtree.
                if (dimValue.isContainSub())
                    includeSubIds.add(orgId);
                else
                    orgIds.add(orgId);
            }
            // The expansion call is skipped when no value asked for subordinates, and its result
            // is appended after the plain ids.
            if (!HRCollUtil.isEmpty(includeSubIds)){
                List<Long> allSubordinateOrgs = OrgUnitServiceHelper.getAllSubordinateOrgs("25", includeSubIds, true, true);
                orgIds.addAll(allSubordinateOrgs);
            }
        }

        dimValueResultDto.setAll(dimValueResultWithSub.isAll());
        dimValueResultDto.setOrgIds(orgIds);
        return dimValueResultDto;
    }

    /**
     * 组织+团队 权限过滤接口
     */
    public DimValueResultDTO getOrgTeamPerm(String entityNum, String propKey) {
        DimValueResultDTO dimValueResultDto = new DimValueResultDTO();


        // Asks for the organizations the current user may see, grouped by team, for the given
        // property key.
        AuthorizedOrgTeamResult authorizedOrgTeamResult = (AuthorizedOrgTeamResult) HRMServiceHelper.invokeBizService("hrmp", "hrcs",
                "IHRCSBizDataPermissionService", "getAuthorizedOrgTeamsF7",
                new Object[]{RequestContext.getOrCreate().getCurrUserId(), BizAppServiceHelp.getAppIdByFormNum(entityNum),
                        entityNum, "47150e89000000ac", propKey});
        dimValueResultDto.setAll(authorizedOrgTeamResult.isHasAllOrgPerm());
        List<Long> orgIdList = new ArrayList<>();
        // Flattens every team's organization list into one list, skipping null or empty lists; an
        // id listed under several teams is kept once per team.
        authorizedOrgTeamResult.getHasPermOrgTeamMap().forEach((team, orgList)->{
            if (!CollectionUtils.isEmpty(orgList)){
                orgIdList.addAll(orgList);
            }
        });

        // Ids are converted only when access is restricted and something was found; otherwise
        // orgIds is never set on the result.
        if (!dimValueResultDto.isAll() && orgIdList.size() > 0){
            // Maps the collected organization ids to admin organization boids, which become the
            // result's orgIds.
            List<Long> adminorgBoids = BizMserviceInvokeService.getInstance().queryAdminBoIdByIds(orgIdList);
            dimValueResultDto.setOrgIds(adminorgBoids);
        }
        return dimValueResultDto;
    }

    /**
     * 根据员工任职经历行政组织，获取管理组织数据，获取人员管理权限下标准岗位数据
     */
    public QFilter getQFilterWithStdposition(long adminorgId) {
        // An id of 0 returns null, so no filter is applied, whereas an org with no standard
        // positions gets a restricting filter further down.
        if (adminorgId == 0) {
            return null;
        }

        // Uses the batch query with a one-element list; the result is keyed by admin org id.
        Map<Long, List<DynamicObject>> stdpositionMap = BizMserviceInvokeService.getInstance().queryStdPositionByOrg(ImmutableList.of(adminorgId));

        List<DynamicObject> standardPositions = stdpositionMap.get(adminorgId);
        if (standardPositions != null && !standardPositions.isEmpty()) {
            // The allowed set is the ids of the standard positions linked to that org, matched
            // against boid.
            List<Long> ids = standardPositions.stream().map(dyInfo -> dyInfo.getLong("id")).collect(Collectors.toList());
            return new QFilter("boid", "in", ids);
        } else {
            // No standard positions found: a boid = null filter is returned instead of null, so
            // the caller still gets a restriction.
            return new QFilter("boid", "=", null);
        }
    }
    /**
     * 根据员工任职经历行政组织，获取管理组织数据，获取人员管理权限下标准岗位数据
     */
    public QFilter getQFilterWithStdposition(List<Long> adminorgIdList) {
        // A null or empty list returns null, mirroring the 0 case of the single-id overload.
        if (CollectionUtils.isEmpty(adminorgIdList)) {
            return null;
        }
        Map<Long, List<DynamicObject>> stdpositionMap = BizMserviceInvokeService.getInstance().queryStdPositionByOrg(adminorgIdList);
        // If no org in the list has an entry, the result is the same boid = null filter as the
        // single-id overload.
        if (CollectionUtils.isEmpty(stdpositionMap)) {
            return new QFilter("boid", "=", null);
        }
        // The set merges positions shared by several orgs. Example: org1 → {10, 11} and org2 →
        // {11, 12} give ids {10, 11, 12}.
        Set<Long> ids = new HashSet<>();
        stdpositionMap.forEach((adminorgid, stdpositions)->{
            if (!CollectionUtils.isEmpty(stdpositions)){
                ids.addAll(stdpositions.stream().map(dyInfo -> dyInfo.getLong("id")).collect(Collectors.toList()));
            }
        });
        // Reached as empty when every org maps to a null or empty list; this is treated the same
        // as an empty map.
        if (CollectionUtils.isEmpty(ids)) {
            return new QFilter("boid", "=", null);
        } else {
            return new QFilter("boid", "in", ids);
        }
    }
    /**
     * 获取任职经历职等职级数据范围-职级方案
     */
    public QFilter getQFilterWithJoblevelScm(FieldNameInfo fieldNameInfo) {
        // Uses only the level-scheme half (item1) of the resolved pair; 0 means no scheme was
        // found, so null is returned.
        long joblevelscmId = getJobLevelGradeScmId(fieldNameInfo).item1;
        return joblevelscmId == 0 ? null : new QFilter("boid", "=", joblevelscmId);
    }


    public QFilter getQFilterWithJobgradeScm(FieldNameInfo fieldNameInfo) {
        // Uses only the grade-scheme half (item2) of the same resolution as the level-scheme
        // filter.
        long jobgradescmId = getJobLevelGradeScmId(fieldNameInfo).item2;
        return jobgradescmId == 0 ? null : new QFilter("boid", "=", jobgradescmId);
    }

    /**
     * 获取任职经历职等职级数据范围-职级
     */
    public QFilter getQFilterWithJobLevel(FieldNameInfo fieldNameInfo) {
        QFilter qFilter = null;
        QFilter idFilter = null;

        // A level scheme already set on the form restricts the scheme column; 0 leaves it
        // unrestricted.
        long joblevelScmId = fieldNameInfo.getFieldValue(fieldNameInfo.getJobLevelScmFieldName());
        if (joblevelScmId!=0){
            qFilter = new QFilter("joblevelscm", "=", joblevelScmId);
        }
        // Levels come from the selected position or standard position first; only if those are
        // empty is the job's allowed level range used.
        Map<String, Object> positionLevelGradeMap = getPositionLevelGradeMap(fieldNameInfo);
        List<DynamicObject> jobLevels = getJobLevel(positionLevelGradeMap);
        if (CollectionUtils.isEmpty(jobLevels)){
            // getJobIdByPositionType prefers the form's job field and only then looks up the job
            // of the position.
            long jobId = getJobIdByPositionType(fieldNameInfo);
            jobLevels = getLevelGradeRangesByJobId(jobId).item1;
        }
        if (!CollectionUtils.isEmpty(jobLevels)){
            List<Long> jobLevelIdList = jobLevels.stream().map(jobLevel -> jobLevel.getLong("id")).collect(Collectors.toList());
            idFilter = new QFilter("id", "in", jobLevelIdList);
        }

        if (idFilter != null){
            // With both parts present they are combined with and. With only one part, that part
            // alone is returned. With neither, null is returned.
            qFilter = qFilter == null ? idFilter : idFilter.and(qFilter);
        }
        return qFilter;
    }

    /**
     * Resolves a job id. A nonzero job field on the form wins. Otherwise the job comes from the
     * position or standard position that the position type selects, and 0 results when nothing
     * resolves.
     */
    private long getJobIdByPositionType(FieldNameInfo fieldNameInfo) {
        long jobId = fieldNameInfo.getFieldValue(fieldNameInfo.getJobFieldName());
        if (jobId != 0){
            return jobId;
        }
        // The raw position type value is turned into a string and compared with the enum values;
        // any other value skips both lookups.
        String positionType = String.valueOf(fieldNameInfo.getFieldValue(fieldNameInfo.getPositionTypeFieldName()));
        if(HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(), positionType)){
            long positionId = fieldNameInfo.getFieldValue(fieldNameInfo.getPositionFieldName());
            Map<String,Object> resultMap=BizMserviceInvokeService.getInstance().getHrIpositionSingle(positionId);
            if (!HRObjectUtils.isEmpty(resultMap)){
                return getLongValOfCustomParam(resultMap.get("job"));
            }
        }else if(HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(), positionType)){
            long stdPositionId = fieldNameInfo.getFieldValue(fieldNameInfo.getStdPositionFieldName());
            Map<String,Object> resultMap=BizMserviceInvokeService.getInstance().getStandardIpositionSingle(stdPositionId);
            if (!HRObjectUtils.isEmpty(resultMap)){
                return getLongValOfCustomParam(resultMap.get("job"));
            }
        }
        // Reached with jobId still 0 whenever neither branch found a job.
        return  jobId;
    }

    /**
     * 获取任职经历职等职级数据范围-职等
     */
    public QFilter getQFilterWithJobGrade(FieldNameInfo fieldNameInfo) {
        QFilter qFilter = null;
        QFilter idFilter = null;

        // Same steps as the job level filter, applied to the grade scheme, the grade list and the
        // grade range (item2).
        long jobgradeScmId = fieldNameInfo.getFieldValue(fieldNameInfo.getJobGradeScmFieldName());
        if (jobgradeScmId!=0){
            qFilter = new QFilter("jobgradescm", "=", jobgradeScmId);
        }

        Map<String, Object> positionLevelGradeMap = getPositionLevelGradeMap(fieldNameInfo);
        List<DynamicObject> jobGrades = getJobGrade(positionLevelGradeMap);
        // Falls back to the job's grade range only when the position gave no grades.
        if (CollectionUtils.isEmpty(jobGrades)){
            long jobId = getJobIdByPositionType(fieldNameInfo);
            jobGrades = getLevelGradeRangesByJobId(jobId).item2;
        }
        if (jobGrades != null && !jobGrades.isEmpty()) {
            List<Long> jobGradeIdList = jobGrades.stream().map(jobGrade -> jobGrade.getLong("id")).collect(Collectors.toList());
            idFilter = new QFilter("id", "in", jobGradeIdList);
        }
        if (idFilter != null){
            qFilter = qFilter == null ? idFilter : idFilter.and(qFilter);
        }
        return qFilter;
    }

    public QFilter getJobGradeScmQFilterWithUseorgIdList(List<Long> useorgIdList) {
        // Returns null when the service finds no grade schemes for the given use orgs, so no
        // scheme restriction is added.
        List<Long> gradeScmIdList = BizMserviceInvokeService.getInstance().getJobGradeScmIdsByUseorgIdList(useorgIdList);
        if (!CollectionUtils.isEmpty(gradeScmIdList)) {
            return new QFilter("jobgradescm", "in", gradeScmIdList);
        }
        return null;
    }

    public QFilter getJobLevelScmQFilterWithUseorgIdList(List<Long> useorgIdList) {
        // Returns null when the service finds no level schemes for the given use orgs, so no
        // scheme restriction is added.
        List<Long> levelScmIdList = BizMserviceInvokeService.getInstance().getJobLevelScmIdsByUseorgIdList(useorgIdList);
        if (!CollectionUtils.isEmpty(levelScmIdList)) {
            return new QFilter("joblevelscm", "in", levelScmIdList);
        }
        return null;
    }

    /**
     * 根据任职经历行政职务获取任职经历的职级职等信息
     * 添加任职经历的岗位带出相应的职等职级信息
     */
    private Map<String, Object> getPositionLevelGradeMap(FieldNameInfo fieldNameInfo) {
        // Returns the level and grade data of the selected position or standard position, with a
        // "job" entry added when the single lookup succeeds. Any other position type returns an
        // empty map.
        String positionType = String.valueOf(fieldNameInfo.getFieldValue(fieldNameInfo.getPositionTypeFieldName()));
        Map<String, Object> positionLevelGradeMap = new HashMap<>();
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(), positionType)) {
            long positionId = fieldNameInfo.getFieldValue(fieldNameInfo.getPositionFieldName());
            Map<Long, Object> jobInfoMap = BizMserviceInvokeService.getInstance().queryJobLevelAndJobGradeByPositionIds(ImmutableList.of(positionId));
            if (!ObjectUtils.isEmpty(jobInfoMap)) {
                // getOrDefault keeps the empty map when the service has no entry for this position
                // id; the cast assumes the entry is a string-keyed map.
                positionLevelGradeMap = (Map<String, Object>) jobInfoMap.getOrDefault(positionId, positionLevelGradeMap);
            }

            Map<String,Object> resultMap=BizMserviceInvokeService.getInstance().getHrIpositionSingle(positionId);
            if (!HRObjectUtils.isEmpty(resultMap)){
                // The job is normalized to a long by getLongValOfCustomParam, so a DynamicObject,
                // Long or numeric string all end up as an id.
                positionLevelGradeMap.put("job",getLongValOfCustomParam(resultMap.get("job")));
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(), positionType)) {
            long stdPositionId = fieldNameInfo.getFieldValue(fieldNameInfo.getStdPositionFieldName());
            Map<Long, Object> jobInfoMap = BizMserviceInvokeService.getInstance().queryJobLevelAndJobGradeByStdPositionIds(ImmutableList.of(stdPositionId));
            if (!ObjectUtils.isEmpty(jobInfoMap)) {
                // Same lookup keyed by the standard position id.
                positionLevelGradeMap = (Map<String, Object>) jobInfoMap.getOrDefault(stdPositionId, positionLevelGradeMap);
            }

            Map<String,Object> resultMap=BizMserviceInvokeService.getInstance().getStandardIpositionSingle(stdPositionId);
            if (!HRObjectUtils.isEmpty(resultMap)){
                positionLevelGradeMap.put("job",getLongValOfCustomParam(resultMap.get("job")));
            }
        }
        return positionLevelGradeMap;
    }

    /**
     * A jobId of 0 skips the lookup and yields two empty lists. The tuple is ordered (levels,
     * grades), which is why level callers read item1 and grade callers read item2.
     */
    private Tuple<List<DynamicObject>,List<DynamicObject>> getLevelGradeRangesByJobId(Long jobId) {
        Map<String, Object> jobInfoMap = new HashMap<>();
        if (jobId != 0) {
            Map<Long, Map<String, Object>> resultMap = BizMserviceInvokeService.getInstance().getJobLevelGradeRangeInfoByJobIds(ImmutableList.of(jobId));
            jobInfoMap = resultMap.get(jobId);
        }

        List<DynamicObject> jobGrades = new ArrayList<>();
        List<DynamicObject> jobleves = new ArrayList<>();
        // If the service has no entry for the job, get returns null and both lists stay empty.
        if (jobInfoMap != null && !jobInfoMap.isEmpty()){
            jobGrades = (List<DynamicObject>) jobInfoMap.get("jobgradeRanges");
            jobleves = (List<DynamicObject>) jobInfoMap.get("joblevelRanges");
        }

        return Tuple.create(jobleves, jobGrades);
    }

    /**
     * 区分需要正常过滤职位和标准职位还是根据职位反查
     * 按照职务的职等 职级过滤员工的职等、 职级<br/>
     * @return 职级方案ID与职等方案ID，岗位未取到时按职务补全
     */
    private Tuple<Long, Long> getJobLevelGradeScmId(FieldNameInfo fieldNameInfo) {
        // Reads both scheme ids from the standard position (joblevelscm.id, jobgradescm.id) or
        // from the position's highest level and grade. Only a scheme that is still 0 afterwards is
        // filled from the job's range info.
        long joblevelscmId = 0, jobgradescmId = 0,jobId = 0;
        String positionType = String.valueOf(fieldNameInfo.getFieldValue(fieldNameInfo.getPositionTypeFieldName()));
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(), positionType)) {
            Long stdPositionId = fieldNameInfo.getFieldValue(fieldNameInfo.getStdPositionFieldName());
            Map<String, Object> resultMap=BizMserviceInvokeService.getInstance().getStandardIpositionSingle(stdPositionId);
            if (!HRObjectUtils.isEmpty(resultMap)) {
                joblevelscmId = getLongValOfCustomParam(resultMap.get("joblevelscm.id"));
                jobgradescmId = getLongValOfCustomParam(resultMap.get("jobgradescm.id"));
                jobId = getLongValOfCustomParam(resultMap.get("job"));
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(), positionType)) {
            Long positionId = fieldNameInfo.getFieldValue(fieldNameInfo.getPositionFieldName());
            Map<String,Object> resultMap=BizMserviceInvokeService.getInstance().getHrIpositionSingle(positionId);
            if (!HRObjectUtils.isEmpty(resultMap)) {
                joblevelscmId = getLongValOfCustomParam(resultMap.get("highjoblevel.joblevelscm"));
                jobgradescmId = getLongValOfCustomParam(resultMap.get("highjobgrade.jobgradescm"));
                jobId = getLongValOfCustomParam(resultMap.get("job"));
            }
        }

        // Example: the position gives level scheme 5, grade scheme 0 and job 7, so job 7's
        // jobgradeScmid fills the grade scheme and the level scheme stays 5.
        if (joblevelscmId == 0 || jobgradescmId == 0) {
            // The job taken from the position wins; the form's job field is used only when the
            // position gave none.
            if (jobId ==0 ){
                jobId = fieldNameInfo.getFieldValue(fieldNameInfo.getJobFieldName());
            }
            Map<String, Object> jobInfoMap = new HashMap<>();
            if (jobId != 0){
                Map<Long, Map<String, Object>> resultMap=BizMserviceInvokeService.getInstance().getJobLevelGradeRangeInfoByJobIds(ImmutableList.of(jobId));
                jobInfoMap = resultMap.get(jobId);
            }
            // A job unknown to the service leaves jobInfoMap null, and the scheme ids stay as they
            // were.
            if (jobInfoMap != null){
                joblevelscmId = joblevelscmId == 0 ? getLongValOfCustomParam(jobInfoMap.get("joblevelScmid")) : joblevelscmId;
                jobgradescmId = jobgradescmId == 0 ? getLongValOfCustomParam(jobInfoMap.get("jobgradeScmid")) : jobgradescmId;
            }
        }

        return Tuple.create(joblevelscmId,jobgradescmId);
    }

    /**
     * 获取object 类型的long值
     * 可兼容 Long、DynamicObject、String 类型
     */
    private static long getLongValOfCustomParam(Object object) {
        // Null gives 0, a Long is returned as is, and a DynamicObject gives its id. Anything else
        // is parsed from toString, so a non-numeric value throws NumberFormatException.
        if (object == null)
            return 0;
        if (object instanceof Long)
            return (Long) object;
        if (object instanceof DynamicObject)
            return ((DynamicObject) object).getLong("id");
        return Long.parseLong(object.toString());
    }

    /**
     * 从职等职级信息中取出职级数据，无数据时返回空列表
     */
    private List<DynamicObject> getJobLevel(Map<String, Object> levelGradeMap) {
        // A missing, null or empty "joblevel" entry yields a new empty list, so callers can test
        // isEmpty without a null check.
        if (!ObjectUtils.isEmpty(levelGradeMap) && !ObjectUtils.isEmpty(levelGradeMap.get("joblevel"))){
            return (List<DynamicObject>) levelGradeMap.get("joblevel");
        }else {
            return new ArrayList<>();
        }

    }

    private List<DynamicObject> getJobGrade(Map<String, Object> levelGradeMap) {
        // Same rule for the "jobgrade" entry.
        if (!ObjectUtils.isEmpty(levelGradeMap) && !ObjectUtils.isEmpty(levelGradeMap.get("jobgrade"))){
            return (List<DynamicObject>) levelGradeMap.get("jobgrade");
        }else {
            return new ArrayList<>();
        }
    }


}
