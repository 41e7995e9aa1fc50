/*
 * Narrows the lists of job-system picker (F7) fields and fills dependent job, scheme, grade and
 * level fields on a form. Field names come lazily from FieldConfigMap for the view's entity and
 * sit in a FieldNameInfo, whose value map holds each field's current id as a long, with 0 meaning
 * empty. beforeF7Select and propertyChanged first refresh that map from the header and the
 * affected entry row. They then call every filter or setter in a fixed order, and each of these
 * returns unless the changed field is the one it handles. The page cache holds permission results
 * and serialized position filters, so repeated picker openings skip service queries. curEntity and
 * curRowIndex, set on each property change, decide where setModelValue writes.
 */
package kd.sdk.hr.common.plugin.perm;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.common.plugin.perm.service.BizMserviceInvokeService;
import kd.sdk.hr.common.plugin.perm.service.DataFilterService;
import kd.sdk.hr.common.plugin.perm.service.DimValueResultDTO;
import kd.sdk.hr.common.plugin.perm.service.FieldConfigMap;
import kd.sdk.hr.common.plugin.perm.service.FieldNameInfo;
import kd.sdk.hr.common.plugin.perm.service.PositionTypeEnum;

/**
 * 职务体系F7联动
 *
 * 默认使用规则 ：
 * 当使用定编定岗F7时，下级F7默认为定编定岗的授权组织范围
 */
public class CommonPermissionEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * log
     */
    private static final Log LOG = LogFactory.getLog(CommonPermissionEdit.class);
    /**
     * 定编定岗缓存key
     */
    private static final String ORGDESIGNPERM = "OrgdesignPerm";
    /**
     * 编制团队缓存key
     */
    private static final String ORGTEAMPERM = "OrgteamPerm";

    /**
     * 标准岗位多F7修改缓存key
     */
    private static final String STDPOS_FILTER = "STDPOS_FILTER";

    /**
     * 字段整理，当前实体的关键字段
     */
    private FieldNameInfo fieldNameInfo;

    /**
     * 全局变量 当前行实体引用
     */
    private DynamicObject curEntity;

    /**
     * 当前行实体的分录行号，表头字段时为-1
     */
    private int curRowIndex;

    /**
     * 初始化关键字段
     *
     * @return
     */
    private FieldNameInfo getFieldInfo() {
        // Built once per plugin instance and keyed by the view's entity id. Later calls return the
        // same object, so its value map carries values across events until an init method
        // overwrites them.
        if (fieldNameInfo == null) {
            String entityId = this.getView().getEntityId();
            fieldNameInfo = FieldConfigMap.getFieldName(entityId);
        }
        return fieldNameInfo;
    }

    /**
     * 初始化关键字段值
     *
     * @param evt
     */
    private void initValue(BeforeF7SelectEvent evt) {

        DynamicObject dataEntity = this.getModel().getDataEntity(true);

        // A non-empty entry key together with a row index of zero or more means the picker belongs
        // to an entry row, and that row supplies row-level values.
        String entryKey = ((BasedataEdit) evt.getSource()).getEntryKey();
        int row = evt.getRow();
        DynamicObject entry = null;
        if (HRStringUtils.isNotEmpty(entryKey) && row >= 0) {
            entry = dataEntity.getDynamicObjectCollection(entryKey).get(row);
        }

        // Header values are stored first and the row's values second, so a field present in both
        // ends up with the row's id. A configured field present in neither keeps whatever the map
        // held from an earlier event.
        for (String fieldName : this.getFieldInfo().getFieldNames()) {
            if (dataEntity.containsProperty(fieldName)) {
                long value = getDynamicObjectFieldId(dataEntity, fieldName);
                this.getFieldInfo().getFieldValueMap().put(fieldName, value);
            }
            if (entry != null && entry.containsProperty(fieldName)) {
                long value = getDynamicObjectFieldId(entry, fieldName);
                this.getFieldInfo().getFieldValueMap().put(fieldName, value);
            }
        }

        LOG.info("beforef7_initvalue_data [" + getFieldInfo().toString() + "]");
    }

    /**
     * 初始值当前的修改实体和值
     *
     * @param args
     */
    private void initCurEntity(PropertyChangedArgs args) {
        // Only the first change in the change set is used. Its data entity is the entry row for
        // entry fields and the header otherwise, and its row index is -1 for header fields.
        ChangeData changeData = args.getChangeSet()[0];
        curEntity = changeData.getDataEntity();
        curRowIndex = changeData.getRowIndex();

        DynamicObject dataEntity = this.getModel().getDataEntity();
        for (String fieldName : this.getFieldInfo().getFieldNames()) {
            if (dataEntity.containsProperty(fieldName)) {
                long value = getDynamicObjectFieldId(dataEntity, fieldName);
                this.getFieldInfo().getFieldValueMap().put(fieldName, value);
            }

            //唯一不要实体字段重名即可
            if (changeData.getRowIndex() >= 0 && curEntity.containsProperty(fieldName)) {
                long value = getDynamicObjectFieldId(curEntity, fieldName);
                this.getFieldInfo().getFieldValueMap().put(fieldName, value);
            }
        }

        LOG.info("propertychanged_initvalue_data [" + getFieldInfo().toString() + "]");
    }

    /**
     * 字段注册F7弹出事件
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        //注册F7弹出事件
        for (String fieldName : this.getFieldInfo().getRegisterFieldNames()) {
            if (HRStringUtils.isEmpty(fieldName)) {
                continue;
            }
            BasedataEdit basedataEdit = this.getView().getControl(fieldName);
            if (basedataEdit != null) {
                basedataEdit.addBeforeF7SelectListener(this);
            }
        }
    }

    /**
     * f7弹出事件 过滤
     *
     * @param evt
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {

        //当前字段
        String fieldKey = evt.getProperty().getName();
        // The same registered-field list gates both picker filtering and property linkage, so a
        // field outside it is neither filtered nor linked.
        if (!getFieldInfo().getRegisterFieldNames().contains(fieldKey)) {
            //非待配置关联的字段，不进行检查
            return;
        }

        //初始化当前值
        initValue(evt);

        //职位
        setPositionFilter(evt, fieldKey);
        //标准岗位
        setStdPositionFilter(evt, fieldKey);
        //职务
        setJobFilter(evt, fieldKey);

        //职务体系职等
        setJobGradeScmFilter(evt, fieldKey);
        //职务体系职级
        setJobLevelScmFilter(evt, fieldKey);

        //职等
        setJobGradeFilter(evt, fieldKey);
        //职级
        setJobLevelFilter(evt, fieldKey);
    }

    /**
     * 设置职位的F7 orgid
     *
     * @param evt
     * @param fieldKey 变更字段
     */
    private void setPositionFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getPositionFieldName())) {
            return;
        }
        // A value of 0 means no admin org is chosen, and then the position list is left
        // unfiltered. Otherwise the id goes both into the list's custom parameters and into a
        // query filter.
        long adminorgId = getFieldInfo().getFieldValue(getFieldInfo().getAdminOrgFieldName());
        if (adminorgId != 0) {
            evt.getFormShowParameter().setCustomParam("adminorg.id", adminorgId);
            this.addQFilter(evt, new QFilter("adminorg.id", "=", adminorgId));
        }
    }

    /**
     * 设置标准岗位的F7列表
     *
     * @param evt
     * @param fieldKey
     */
    private void setStdPositionFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getStdPositionFieldName())) {
            return;
        }

        //职务体系的设置
        this.setOrgDesignUseOrgId(evt, getFieldInfo().isFollowOrgDesign());
        long adminorgId = getFieldInfo().getFieldValue(getFieldInfo().getAdminOrgFieldName());
        // The cache key joins the prefix and the org id, so org 1001 reads "STDPOS_FILTER1001".
        // With no admin org the key ends in 0 and holds the filter built from the staffing team's
        // org range.
        QFilter filter = getStdQfilterFromCache(adminorgId);
        if (filter == null) {
            if (adminorgId == 0) {
                //当行行政组织为空的时候，根据编制团队的组织查询
                //获取编制团队的data_range
                DimValueResultDTO dimValueWithSub = getOrgTeamPerm();
                if (dimValueWithSub != null && !dimValueWithSub.isAll()) {
                    filter = DataFilterService.getInstance().getQFilterWithStdposition(dimValueWithSub.getOrgIds());
                }
            } else {
                filter = DataFilterService.getInstance().getQFilterWithStdposition(adminorgId);
            }
            if (filter == null) {
                // When no org range applies, an always-true "1 = 1" filter stands in. The cache
                // then holds a non-empty string, and later openings for the same org skip the
                // service call.
                filter = new QFilter("1", "=", 1);
            }
            //控制权限结果缓存
            this.getPageCache().put(STDPOS_FILTER + adminorgId, filter.toSerializedString());
        }
        this.addQFilter(evt, filter);
    }

    /**
     * 获取标准岗位的过滤信息  从缓存中获取，减少查询过程
     *
     * @param adminorgId
     * @return
     */
    private QFilter getStdQfilterFromCache(long adminorgId) {
        // An empty or missing cache entry returns null, which tells the caller to build and store
        // the filter.
        String filterStr = this.getPageCache().get(STDPOS_FILTER + adminorgId);
        if (HRStringUtils.isEmpty(filterStr)) {
            return null;
        }
        return QFilter.fromSerializedString(filterStr);
    }

    /**
     * 设置的F7 orgid
     * 考虑是否启用职务独立
     * 另外需要考虑启用定编定岗的情况
     *
     * @param evt
     * @param fieldKey
     */
    private void setJobFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobFieldName())) {
            return;
        }
        //职务体系的设置
        this.setOrgDesignUseOrgId(evt, getFieldInfo().isFollowOrgDesign());

    }

    /**
     * 职务体系职等
     *
     * @param evt
     * @param fieldKey
     */
    private void setJobGradeScmFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobGradeScmFieldName())) {
            return;
        }
        //职务体系的设置
        this.setOrgDesignUseOrgId(evt, true);

        // The service builds this filter from the whole FieldNameInfo, including the values
        // initValue has just refreshed. An empty result adds nothing.
        QFilter filter = DataFilterService.getInstance().getQFilterWithJobgradeScm(getFieldInfo());
        if (!HRObjectUtils.isEmpty(filter)) {
            this.addQFilter(evt, filter);
        }
    }

    /**
     * 职务体系职级
     *
     * @param evt
     * @param fieldKey
     */
    private void setJobLevelScmFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobLevelScmFieldName())) {
            return;
        }

        //职务体系的设置
        this.setOrgDesignUseOrgId(evt, true);

        QFilter filter = DataFilterService.getInstance().getQFilterWithJoblevelScm(getFieldInfo());
        if (!HRObjectUtils.isEmpty(filter)) {
            this.addQFilter(evt, filter);
        }
    }


    /**
     * 设置职等的F7列表值，使用自定义过滤
     *
     * @param evt
     * @param fieldKey
     */
    private void setJobGradeFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobGradeFieldName())) {
            return;
        }
        // Three sources are tried in order: a filter derived from the current field values, then
        // the job-system org's grade schemes, then the schemes of the user's org-design permission
        // orgs. Only the first one that is non-empty is applied.
        QFilter filter = DataFilterService.getInstance().getQFilterWithJobGrade(getFieldInfo());
        if (!HRObjectUtils.isEmpty(filter)) {
            //同步上级过滤
            this.addQFilter(evt, filter);
        } else {
            //同步职务体系主数据，没取到再走控制权限过滤
            long orgdesignId = getFieldInfo().getFieldValue(getFieldInfo().getJobScmOrgFieldName());
            // A non-zero job-system org limits grades to the schemes that org uses, passed in as a
            // one-element list.
            if (orgdesignId != 0) {
                //定编定岗的范围设置
                filter = DataFilterService.getInstance().getJobGradeScmQFilterWithUseorgIdList(Collections.singletonList(orgdesignId));
                if (!HRObjectUtils.isEmpty(filter)) {
                    this.addQFilter(evt, filter);
                }
            } else {
                //按定编定岗授权组织过滤
                DimValueResultDTO dimValueWithSub = this.getPermOrgList();
                // A null result or a result covering all orgs leaves the grade list unrestricted.
                if (dimValueWithSub != null && !dimValueWithSub.isAll()) {
                    filter = DataFilterService.getInstance().getJobGradeScmQFilterWithUseorgIdList(this.getPermOrgList().getOrgIds());
                    if (!HRObjectUtils.isEmpty(filter)) {
                        this.addQFilter(evt, filter);
                    }
                }
            }
        }
    }

    /**
     * 设置职级的F7列表值
     *
     * @param evt
     * @param fieldKey
     */
    private void setJobLevelFilter(BeforeF7SelectEvent evt, String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobLevelFieldName())) {
            return;
        }
        // Same fallback order as the grade filter, but here the level schemes are used for the
        // job-system org and for the permission orgs.
        QFilter filter = DataFilterService.getInstance().getQFilterWithJobLevel(getFieldInfo());
        if (!HRObjectUtils.isEmpty(filter)) {
            //同步上级过滤
            this.addQFilter(evt, filter);
        } else {
            //同步职务体系主数据，没取到再走控制权限过滤
            long orgdesignId = getFieldInfo().getFieldValue(getFieldInfo().getJobScmOrgFieldName());
            if (orgdesignId != 0) {
                //定编定岗的范围设置
                filter = DataFilterService.getInstance().getJobLevelScmQFilterWithUseorgIdList(Collections.singletonList(orgdesignId));
                if (!HRObjectUtils.isEmpty(filter)) {
                    this.addQFilter(evt, filter);
                }
            } else {
                //按定编定岗授权组织过滤
                DimValueResultDTO dimValueWithSub = this.getPermOrgList();
                if (dimValueWithSub != null && !dimValueWithSub.isAll()) {
                    filter = DataFilterService.getInstance().getJobLevelScmQFilterWithUseorgIdList(this.getPermOrgList().getOrgIds());
                    if (!HRObjectUtils.isEmpty(filter)) {
                        this.addQFilter(evt, filter);
                    }
                }
            }
        }
    }

    /**
     * 从实体中获取动态属性，并判断非空
     *
     * @param entity
     * @param fieldName
     * @return
     */
    private DynamicObject getDynamicObjectValue(DynamicObject entity, String fieldName) {
        // Returns null when the property is absent or holds something other than a basedata
        // object, such as null or a plain value.
        if (entity.containsProperty(fieldName)) {
            Object value = entity.get(fieldName);
            if (value instanceof DynamicObject) {
                return (DynamicObject) value;
            }
        }
        return null;
    }

    /**
     * 获取动态字段ID的value值
     *
     * @param entity    值所属实体
     * @param fieldName 字段名
     * @return value值的primary id
     */
    private long getDynamicObjectFieldId(DynamicObject entity, String fieldName) {
        if (entity == null) {
            return 0;
        }
        // The position-type field holds a numeric string, so "2" becomes 2L. A non-numeric string
        // would make Long.parseLong throw NumberFormatException. An empty string falls through to
        // the checks below.
        if (HRStringUtils.equals(fieldName, getFieldInfo().getPositionTypeFieldName()) && HRStringUtils.isNotEmpty(entity.getString(fieldName))) {
            //定位类型字段的值为字符串，转换为long型
            return Long.parseLong(entity.getString(fieldName));
        }
        if (!entity.containsProperty(fieldName)) {
            return 0;
        }
        Object fieldValue = entity.get(fieldName);
        if (fieldValue == null) {
            return 0;
        }
        // A basedata value yields its "id". A Long is returned as is, and any other type, such as
        // a String or Integer, yields 0.
        if (fieldValue instanceof DynamicObject) {
            return ((DynamicObject) fieldValue).getLong("id");
        } else if (fieldValue instanceof Long) {
            return (long) fieldValue;
        } else {
            return 0;
        }
    }

    /**
     * 获取当前用户定编定岗组织权限ID列表
     *
     * @return
     */
    private DimValueResultDTO getPermOrgList() {
        String entityNum = this.getView().getEntityId();
        //取缓存增强性能
        String orgdesignPerm = this.getPageCache().get(ORGDESIGNPERM);
        if (!HRStringUtils.isEmpty(orgdesignPerm)) {
            return JSONObject.parseObject(orgdesignPerm, DimValueResultDTO.class);
        }
        DimValueResultDTO permResult = DataFilterService.getInstance().getOrgDesignPerm(entityNum);
        this.getPageCache().put(ORGDESIGNPERM, JSONObject.toJSONString(permResult));
        return permResult;
    }

    /**
     * 获取编制团队的范围
     *
     * @return
     */
    private DimValueResultDTO getOrgTeamPerm() {
        String entityNum = this.getView().getEntityId();
        //取缓存增强性能
        String orgteamPerm = this.getPageCache().get(ORGTEAMPERM);
        if (!HRStringUtils.isEmpty(orgteamPerm)) {
            return JSONObject.parseObject(orgteamPerm, DimValueResultDTO.class);
        }
        // Same caching pattern as the org-design permission, but under its own key. The service
        // also receives the configured admin-org field name.
        DimValueResultDTO permResult = DataFilterService.getInstance().getOrgTeamPerm(entityNum, getFieldInfo().getAdminOrgFieldName());
        this.getPageCache().put(ORGTEAMPERM, JSONObject.toJSONString(permResult));
        return permResult;
    }

    /**
     * 设置列表使用的组织
     *
     * @param evt
     * @param followOrgDesign
     */
    private void setOrgDesignUseOrgId(BeforeF7SelectEvent evt, boolean followOrgDesign) {
        // note: ShowParameter的UseOrgId与FilterParamter不冲突，顾分开设置：前者为参数后者为过滤值
        //1）若有职务体系组织且跟随定编定岗：设置UseOrgIds为职务体系组织
        //2）否则移除控制策略过滤，UseOrgId=0，再按定编定岗授权组织设置UseOrgIds

        //职务信息在独立使用，或者流程信息子表内，随行信息在子级实体
        long orgdesignId = getFieldInfo().getFieldValue(getFieldInfo().getJobScmOrgFieldName());

        // The cast assumes the picker opens a list form, since use orgs and list filters exist
        // only on ListShowParameter.
        ListShowParameter parameter = (ListShowParameter) evt.getFormShowParameter();
        // Use orgs are narrowed to the job-system org only when an org is present and the caller
        // asks to follow org design. For example, org 300 with followOrgDesign true gives use orgs
        // [300].
        if (orgdesignId != 0 && followOrgDesign) {
            parameter.setUseOrgIds(Collections.singletonList(orgdesignId));
        } else {
            List<QFilter> qfilters = parameter.getListFilterParameter().getQFilters();
            if (!CollectionUtils.isEmpty(qfilters)) {
                //移除控制策略过滤
                qfilters.removeIf(qFilter -> HRStringUtils.equals("ctrlstrategy", qFilter.getProperty()));
                parameter.setUseOrgId(0);
            }

            //设置控制权限过滤缺省列表
            DimValueResultDTO dimValueWithSub = this.getPermOrgList();
            // A result flagged as covering all orgs leaves the use orgs untouched, so the list is
            // not limited by permission.
            if (dimValueWithSub != null && !dimValueWithSub.isAll()) {
                parameter.setUseOrgIds(dimValueWithSub.getOrgIds());
            }
        }
    }

    /**
     * 监听属性值变化，将职务体系、岗位等带出字段值带入
     *
     * @param args
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        //未开启属性联动时不处理
        if (!getFieldInfo().isDoPropertychange()) {
            return;
        }

        //当前字段
        String fieldKey = args.getProperty().getName();
        if (!getFieldInfo().getRegisterFieldNames().contains(fieldKey)) {
            //非待配置关联的字段，不进行检查
            return;
        }

        //初始值当前的修改实体和值
        initCurEntity(args);

        //选择职位
        setValueByPosition(fieldKey);

        //选择标准岗位
        setValueByStdPosition(fieldKey);

        //职务更改或者新增的时候，修改职务体系字段值
        setValueByJob(fieldKey);

        //职务体系职等更改
        setValueByJobGradeScm(fieldKey);

        //职务体系职级更改
        setValueByJobLevelScm(fieldKey);

        //职等更改
        setValueByJobGrade(fieldKey);

        //职级更改
        setValueByJobLevel(fieldKey);
    }

    /**
     * 选择职位
     *
     * @param fieldKey
     */
    private void setValueByPosition(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getPositionFieldName())) {
            return;
        }
        // The id comes from the value map, which initCurEntity has just refreshed. An empty
        // position clears the job, the org and all scheme, grade and level fields.
        long positionId = this.getFieldInfo().getFieldValue(fieldKey);
        if (positionId == 0) {
            setNullWithJobInfo(true);
            return;
        }
        //获取职位信息进行赋值
        Map<String, Object> resultMap = BizMserviceInvokeService.getInstance().getHrIpositionSingle(positionId);
        if (!HRObjectUtils.isEmpty(resultMap)) {
            this.setModelValue(getFieldInfo().getJobScmOrgFieldName(), resultMap.get("orgdesignbu"));
            this.setModelValue(getFieldInfo().getJobFieldName(), resultMap.get("job"));
            this.setModelValue(getFieldInfo().getJobLevelScmFieldName(), resultMap.get("highjoblevel.joblevelscm"));
            this.setModelValue(getFieldInfo().getJobGradeScmFieldName(), resultMap.get("highjobgrade.jobgradescm"));
            this.setJobleveGradeWhenOnlyOne();
        } else {
            setNullWithJobInfo(true);
        }
    }


    /**
     * 选择标准岗位
     *
     * @param fieldKey
     */
    private void setValueByStdPosition(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getStdPositionFieldName())) {
            return;
        }
        long stdPositionId = this.getFieldInfo().getFieldValue(fieldKey);
        if (stdPositionId == 0) {
            setNullWithJobInfo(true);
            return;
        }
        //获取标准岗位信息进行赋值
        Map<String, Object> resultMap = BizMserviceInvokeService.getInstance().getStandardIpositionSingle(stdPositionId);
        if (!HRObjectUtils.isEmpty(resultMap)) {
            // This result map uses ".id" keys where the position lookup uses object keys.
            // setModelValue accepts both, because getLongValOfCustomParam turns basedata objects,
            // Longs and numeric strings into ids.
            this.setModelValue(getFieldInfo().getJobScmOrgFieldName(), resultMap.get("orgdesignbu.id"));
            this.setModelValue(getFieldInfo().getJobFieldName(), resultMap.get("job.id"));
            this.setModelValue(getFieldInfo().getJobLevelScmFieldName(), resultMap.get("joblevelscm.id"));
            this.setModelValue(getFieldInfo().getJobGradeScmFieldName(), resultMap.get("jobgradescm.id"));
            this.setJobleveGradeWhenOnlyOne();
        }else {
            setNullWithJobInfo(true);
        }
    }


    /**
     * 职务修改或者新增的时候，修改职务体系字段值
     *
     * @param fieldKey
     */
    private void setValueByJob(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobFieldName())) {
            return;
        }
        //仅定位类型为职务时，同步职务体系相关字段值
        String positionType = String.valueOf(getFieldInfo().getFieldValue(getFieldInfo().getPositionTypeFieldName()));
        if (!HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_JOB.getValue(), positionType)) {
            return;
        }

        // Passing false clears only the scheme, grade and level fields, keeping the newly chosen
        // job and its org.
        setNullWithJobInfo(false);

        long jobId = this.getFieldInfo().getFieldValue(fieldKey);
        if (jobId == 0) {
            return;
        }

        // 职等/职级 当仅有一个时，默认取这个值
        setJobleveGradeWhenOnlyOne();
    }


    /**
     * 职务体系职等修改
     *
     * @param fieldKey
     */
    private void setValueByJobGradeScm(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobGradeScmFieldName())) {
            return;
        }

        //职等值不属于职务体系下的值，清理职等
        DynamicObject jobgrade = getDynamicObjectValue(curEntity, getFieldInfo().getJobGradeFieldName());
        if (jobgrade == null) {
            return;
        }
        // The grade is kept when its own scheme id equals the new scheme. For example, a grade
        // under scheme 5 stays when the scheme becomes 5 and is cleared when it becomes 7.
        if (getDynamicObjectFieldId(jobgrade, "jobgradescm") == getFieldInfo().getFieldValue(fieldKey)) {
            return;
        }
        setModelValue(getFieldInfo().getJobGradeFieldName(), null);
    }

    /**
     * 职务体系职级修改
     *
     * @param fieldKey
     */
    private void setValueByJobLevelScm(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobLevelScmFieldName())) {
            return;
        }

        //职级值不属于职务体系下的值，清理职级
        DynamicObject joblevel = getDynamicObjectValue(curEntity, getFieldInfo().getJobLevelFieldName());
        if (joblevel == null) {
            return;
        }
        if (getDynamicObjectFieldId(joblevel, "joblevelscm") == getFieldInfo().getFieldValue(fieldKey)) {
            return;
        }
        setModelValue(getFieldInfo().getJobLevelFieldName(), null);
    }

    /**
     * 职等修改
     *
     * @param fieldKey
     */
    private void setValueByJobGrade(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobGradeFieldName())) {
            return;
        }
        DynamicObject jobgradeNew = curEntity.getDynamicObject(fieldKey);
        if (jobgradeNew == null) {
            return;
        }

        long jobgradescmNew = getDynamicObjectFieldId(jobgradeNew, "jobgradescm");
        // The scheme field is set to the chosen grade's scheme, or 0 when the grade carries none.
        // If this raises a further change event, the scheme handler finds the grade's scheme equal
        // to the new value and keeps the grade.
        setModelValue(getFieldInfo().getJobGradeScmFieldName(), jobgradescmNew);
    }

    /**
     * 职级修改
     *
     * @param fieldKey
     */
    private void setValueByJobLevel(String fieldKey) {
        if (!HRStringUtils.equals(fieldKey, getFieldInfo().getJobLevelFieldName())) {
            return;
        }
        DynamicObject joblevelNew = curEntity.getDynamicObject(fieldKey);
        if (joblevelNew == null) {
            return;
        }

        long joblevelscmNew = getDynamicObjectFieldId(joblevelNew, "joblevelscm");

        // Mirrors the grade case: the level scheme follows the chosen level's scheme id.
        setModelValue(getFieldInfo().getJobLevelScmFieldName(), joblevelscmNew);
    }

    /**
     * 设置空信息
     * 当带入的职务体系组织和高级职务信息为空的时候，设置空
     */
    private void setNullWithJobInfo(boolean clearJob) {
        // clearJob also empties the job and the job-system org. Otherwise only the scheme, grade
        // and level fields are reset.
        if (clearJob) {
            this.setModelValue(getFieldInfo().getJobFieldName(), null);
            this.setModelValue(getFieldInfo().getJobScmOrgFieldName(), null);
        }
        this.setModelValue(getFieldInfo().getJobGradeScmFieldName(), null);
        this.setModelValue(getFieldInfo().getJobLevelScmFieldName(), null);
        this.setModelValue(getFieldInfo().getJobGradeFieldName(), null);
        this.setModelValue(getFieldInfo().getJobLevelFieldName(), null);
    }

    /**
     * 根据字段名更改字段对应值
     *
     * @param fieldName 字段名
     * @param value     值
     */
    private void setModelValue(String fieldName, Object value) {
        // Fields missing from the changed entity are skipped. When an entry row changed, a
        // header-only field is therefore left as it is.
        if (!curEntity.containsProperty(fieldName)) {
            return;
        }
        // A row index of zero or more writes into that entry row. Otherwise the header field is
        // set.
        if (curRowIndex >= 0) {
            this.getModel().setValue(fieldName, value, curRowIndex);
        } else {
            this.getModel().setValue(fieldName, value);
        }
        // Keeps the value map in step with the model, so later steps in the same event read the
        // new id. A null value is stored as 0.
        this.getFieldInfo().getFieldValueMap().put(fieldName, getLongValOfCustomParam(value));
    }

    /**
     * 带入职务体系，职等/职级仅有一个时默认带入该值
     */
    private void setJobleveGradeWhenOnlyOne() {
        String positionType = String.valueOf(this.getFieldInfo().getFieldValue(getFieldInfo().getPositionTypeFieldName()));
        long jobId = this.getFieldInfo().getFieldValue(getFieldInfo().getJobFieldName());
        Map<String, Object> jobInfoMap = new HashMap<>();
        if (jobId != 0) {
            // Looks up the job's level and grade ranges when a job is set. With no job, jobInfoMap
            // stays an empty map, and a missing entry in the result makes it null.
            Map<Long, Map<String, Object>> resultMap = BizMserviceInvokeService.getInstance().getJobLevelGradeRangeInfoByJobIds(ImmutableList.of(jobId));
            jobInfoMap = resultMap.get(jobId);
        }
        long joblevelscmId = this.getFieldInfo().getFieldValue(getFieldInfo().getJobLevelScmFieldName());
        long jobgradescmId = this.getFieldInfo().getFieldValue(getFieldInfo().getJobGradeScmFieldName());
        // Job-derived schemes fill in only when both scheme fields are still empty, so schemes
        // already set from a position are kept.
        if (joblevelscmId == 0 && jobgradescmId == 0 && jobInfoMap != null) {
            joblevelscmId = getLongValOfCustomParam(jobInfoMap.get("joblevelScmid"));
            jobgradescmId = getLongValOfCustomParam(jobInfoMap.get("jobgradeScmid"));

            if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_JOB.getValue(), positionType)) {
                // Only the job position type also takes the job's creating org as the job-system
                // org.
                setModelValue(getFieldInfo().getJobScmOrgFieldName(), getLongValOfCustomParam(jobInfoMap.get("createOrg")));
            }
            this.setModelValue(getFieldInfo().getJobLevelScmFieldName(), joblevelscmId);
            this.setModelValue(getFieldInfo().getJobGradeScmFieldName(), jobgradescmId);
        }

        Map<String, Object> levelGradeMap = new HashMap<>();
        // The level and grade candidates come from the standard position or the position,
        // depending on the position type. Other types leave levelGradeMap empty.
        if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_STDPOSITION.getValue(), positionType)) {
            long stdPositionId = this.getFieldInfo().getFieldValue(getFieldInfo().getStdPositionFieldName());
            Map<Long, Object> jobInfoByStdPosMap = BizMserviceInvokeService.getInstance().queryJobLevelAndJobGradeByStdPositionIds(ImmutableList.of(stdPositionId));
            if (!CollectionUtils.isEmpty(jobInfoByStdPosMap)) {
                levelGradeMap = (Map<String, Object>) jobInfoByStdPosMap.get(stdPositionId);
            }
        } else if (HRStringUtils.equals(PositionTypeEnum.POSITIONTYPE_POSITION.getValue(), positionType)) {
            Long positionId = this.getFieldInfo().getFieldValue(getFieldInfo().getPositionFieldName());
            Map<Long, Object> jobInfoByPosMap = BizMserviceInvokeService.getInstance().queryJobLevelAndJobGradeByPositionIds(ImmutableList.of(positionId));
            if (!CollectionUtils.isEmpty(jobInfoByPosMap)) {
                levelGradeMap = (Map<String, Object>) jobInfoByPosMap.get(positionId);
            }
        }

        // Position-based grades take priority, and the job's grade ranges are used only when none
        // came back.
        List<DynamicObject> jobGrades = this.getJobGrade(levelGradeMap);
        if (CollectionUtils.isEmpty(jobGrades) && jobInfoMap != null) {
            jobGrades = (List<DynamicObject>) jobInfoMap.get("jobgradeRanges");
        }
        // A grade is set only when exactly one candidate exists. Two or more leave the field for
        // the user to pick.
        if (!CollectionUtils.isEmpty(jobGrades) && jobGrades.size() == 1) {
            this.setModelValue(getFieldInfo().getJobGradeFieldName(), jobGrades.get(0).get("id"));
        }

        List<DynamicObject> jobleves = this.getJobLevel(levelGradeMap);
        if (CollectionUtils.isEmpty(jobleves) && jobInfoMap != null) {
            jobleves = (List<DynamicObject>) jobInfoMap.get("joblevelRanges");
        }
        // Same rule for levels: a single candidate becomes the default.
        if (!CollectionUtils.isEmpty(jobleves) && jobleves.size() == 1) {
            this.setModelValue(getFieldInfo().getJobLevelFieldName(), jobleves.get(0).get("id"));
        }
    }


    /**
     * 将自定义参数值转换为long类型
     *
     * @param object
     * @return
     */
    private static long getLongValOfCustomParam(Object object) {
        // Null becomes 0, a basedata object becomes its "id", and any other value is parsed from
        // its text. For example, the String "42" becomes 42L, while non-numeric text throws
        // NumberFormatException.
        if (object == null) {
            return 0;
        } else if (object instanceof Long) {
            return (Long) object;
        } else if (object instanceof DynamicObject) {
            return ((DynamicObject) object).getLong("id");
        } else {
            return Long.parseLong(object.toString());
        }
    }

    /**
     * 获取职级集合值
     *
     * @param levelGradeMap
     * @return
     */
    private List<DynamicObject> getJobLevel(Map<String, Object> levelGradeMap) {
        // Returns the "joblevel" list when the map and that entry are non-empty. Otherwise it
        // returns a new empty list, which lets the caller fall back to the job's ranges.
        if (!ObjectUtils.isEmpty(levelGradeMap)) {
            if (!ObjectUtils.isEmpty(levelGradeMap.get("joblevel"))) {
                return (List<DynamicObject>) levelGradeMap.get("joblevel");
            }
        }
        return new ArrayList();
    }

    /**
     * 获取职等集合值
     *
     * @param levelGradeMap
     * @return
     */
    private List<DynamicObject> getJobGrade(Map<String, Object> levelGradeMap) {
        if (!ObjectUtils.isEmpty(levelGradeMap)) {

            // Same as the level lookup, but for the "jobgrade" entry.
            if (!ObjectUtils.isEmpty(levelGradeMap.get("jobgrade"))) {
                return (List<DynamicObject>) levelGradeMap.get("jobgrade");
            }
        }
        return new ArrayList();
    }

    /**
     * 设置自定义过滤
     *
     * @param evt
     * @param qFilter
     */
    private void addQFilter(BeforeF7SelectEvent evt, QFilter qFilter) {
        // A null filter is ignored, so callers may pass the service result without checking it.
        if (qFilter == null) {
            return;
        }
        List<QFilter> oldList = evt.getCustomQFilters();
        List<QFilter> list = new ArrayList<>();
        list.add(qFilter);
        // With no existing custom filters, a new one-element list is installed. An existing
        // ArrayList gets the filter appended in place, keeping filters added earlier in the same
        // event.
        if (oldList == null) {
            evt.setCustomQFilters(list);
        } else if (oldList instanceof ArrayList) {
            oldList.addAll(list);
        }
    }
}
