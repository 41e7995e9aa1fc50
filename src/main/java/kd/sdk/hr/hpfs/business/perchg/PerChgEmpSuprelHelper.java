/*
 * Builds invalidation records for the superior/subordinate reporting relations of people affected
 * by a change event. invalidateEmpSuprelByEmp keeps only affected rows whose businessstatus is
 * "2". It then asks getEmpSuprel for the current relations that match those rows, by employee id
 * for quit and retire or by department-employee id otherwise. Each matched relation is copied and
 * stamped by buildInvalidEmpSuprel and buildLoseEffectCommon, then wrapped in a ChgRecordEntryDto.
 * A boid set shared by both passes emits each relation once, and the pass where the person is the
 * superior runs first.
 */
package kd.sdk.hr.hpfs.business.perchg;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.business.Repository.EmpSuprelRepository;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class PerChgEmpSuprelHelper {

    private static final Log LOGGER = LogFactory.getLog(PerChgEmpSuprelHelper.class);

    /**
     * For these events, relations in which the affected person is the superior are also
     * invalidated. For other events getEmpSuprel queries only the subordinate side, so that pass
     * would find nothing anyway.
     */
    private final static Set<Long> INVALID_EMPSUPREL_CHGEVENT = Sets.newHashSet(
            ChgConstants.CHG_EVENTID_QUIT,
            ChgConstants.CHG_EVENTID_TRANSFER,
            ChgConstants.CHG_EVENTID_RETIRE
    );

    /**
     * 根据异动事件和生效人员作废上下级汇报关系
     */
    public static List<ChgRecordEntryDto> invalidateEmpSuprelByEmp(List<DynamicObject> empposorgrel, long chgEvent, Map<String, Object> param) {
        // Every early exit returns this list empty, never null, so callers can iterate the result
        // without a check.
        List<ChgRecordEntryDto> invalidateEmpSuprel = new ArrayList<>();
        List<DynamicObject> invalidEmps = filterInvalidEmp(empposorgrel);
        // filterInvalidEmp returns an empty list for null or empty input, so this exit covers both
        // "no input" and "no row with businessstatus 2". getEmpSuprel is therefore only called
        // with a non-empty list.
        if (null == invalidEmps || invalidEmps.size() == 0) {
            LOGGER.warn("PerChgEmpSuprelHelper#invalidateEmpSuprelByEmp invalidEmps is empty");
            return invalidateEmpSuprel;
        }
        // 退休 离职
        boolean isQuit = chgEvent == ChgConstants.CHG_EVENTID_QUIT || chgEvent == ChgConstants.CHG_EVENTID_RETIRE;
        // 根据查询条件 获取所有员工的上下级汇报关系
        DynamicObject[] empSuprels = getEmpSuprel(invalidEmps, chgEvent, isQuit);

        // The query can still match nothing, for example when no affected person has a current
        // relation that passes the status filters.
        if (HRArrayUtils.isEmpty(empSuprels)) {
            LOGGER.info("PerChgEmpSuprelHelper#invalidateEmpSuprelByEmp empSuprels is empty, invalidateEmpSuprelByEmp end");
            return invalidateEmpSuprel;
        }

        // Affected rows are keyed by employee id and by department-employee id, so each relation
        // can be traced back to the row whose dates it inherits. On a duplicate key the later row
        // wins: two rows for employee 7 keep the second.
        Map<Long, DynamicObject> empMap = invalidEmps.stream().collect(Collectors.toMap(dy -> dy.getLong("employee.id"), dy -> dy, (dy1, dy2) -> dy2));
        Map<Long, DynamicObject> depempMap = invalidEmps.stream().collect(Collectors.toMap(dy -> dy.getLong("depemp.id"), dy -> dy, (dy1, dy2) -> dy2));
        Set<Long> employeeIds = empMap.keySet();
        Set<Long> depempIds = depempMap.keySet();
        // Example of the boid check: relation boid 100 has employee 7 reporting to employee 9, and
        // both quit. The first pass adds 100 using employee 9's row, so the second pass skips it
        // for employee 7.
        Set<Long> boidSet = new HashSet<>();
        // 部分异动事件类型，需先作废以该人员为上级的汇报关系，同一boid只保留一条
        if (INVALID_EMPSUPREL_CHGEVENT.contains(chgEvent)) {
            // In this pass isQuit is passed to buildInvalidEmpSuprel as false, so the copy's
            // businessstatus is set to "2" even on quit or retire.
            Arrays.stream(empSuprels).filter(
                    empSuprel -> isQuit ?
                            (employeeIds.contains(empSuprel.getLong("superioremployee.id"))) : (depempIds.contains(empSuprel.getLong("superiordepemp.id")))
            ).forEach(empSuprel -> {
                if (boidSet.add(empSuprel.getLong("boid"))) {
                    DynamicObject empDy = isQuit ?
                            empMap.get(empSuprel.getLong("superioremployee.id")) : depempMap.get(empSuprel.getLong("superiordepemp.id"));
                    buildInvalidEmpSuprel(empDy, empSuprel, invalidateEmpSuprel, false);
                }
            });
        }
        // 处理自身上下级汇报关系作废数据
        Arrays.stream(empSuprels).filter(
                empSuprel -> isQuit ?
                        employeeIds.contains(empSuprel.getLong("employee.id")) : depempIds.contains(empSuprel.getLong("depemp.id"))
        ).forEach(empSuprel -> {
            if (boidSet.add(empSuprel.getLong("boid"))) {
                DynamicObject empDy = isQuit ?
                        empMap.get(empSuprel.getLong("employee.id")) : depempMap.get(empSuprel.getLong("depemp.id"));
                // Here isQuit passes through, so for quit or retire the copied businessstatus is
                // left as it was read.
                buildInvalidEmpSuprel(empDy, empSuprel, invalidateEmpSuprel, isQuit);
            }
        });

        return invalidateEmpSuprel;

    }

    /**
     * 作废上下级汇报关系公共逻辑
     *
     * @param empposorgrel        异动影响数据
     * @param empSuprel           需要作废的上下级汇报审批关系数据
     * @param invalidateEmpSuprel 作废的上下级汇报审批关系
     * @param isQuit              是否离职、退休
     */
    private static void buildInvalidEmpSuprel(DynamicObject empposorgrel,
                                              DynamicObject empSuprel,
                                              List<ChgRecordEntryDto> invalidateEmpSuprel, boolean isQuit) {

        // Only the new object is changed below; the queried relation is used just as the source of
        // the copy.
        DynamicObject newHis = EmpSuprelRepository.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(empSuprel, newHis);
        buildLoseEffectCommon(empposorgrel, newHis, isQuit);
        // 构造异动记录子表数据
        ChgRecordEntryDto recordEntryDto = ChgRecordEntryDto.formatRecord(empSuprel.getLong("boid"), empposorgrel.getLong("id"), newHis.getLong("boid"), newHis.getLong("id"), "2", ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis);
        invalidateEmpSuprel.add(recordEntryDto);
    }


    /**
     * 过滤离岗或离职的影响人员数据
     */
    private static List<DynamicObject> filterInvalidEmp(List<DynamicObject> empposorgrel) {
        // Null and empty input both give an empty list, after which the caller stops early.
        if (null != empposorgrel && empposorgrel.size() != 0) {
            return empposorgrel.stream().filter(
                    emp -> {
                        String businesstatus = emp.getString("businessstatus");
                        return HRStringUtils.equals(businesstatus, "2");
                    }).collect(Collectors.toList());
        } else {
            LOGGER.warn("PerChgEmpSuprelHelper#invalidateEmpSuprelByEmp empposorgrel is empty");
            return Collections.emptyList();
        }
    }

    /**
     * 设置数据库行信息公共逻辑
     */
    private static void buildLoseEffectCommon(DynamicObject empDy,
                                              DynamicObject dbDy,
                                              boolean isQuit) {
        // The effective dates come from the affected row, so the invalidated version carries the
        // dates of the change, not those of the old relation.
        dbDy.set("bsed", empDy.get("bsed"));
        dbDy.set("bsled", empDy.get("bsled"));
        // A fresh id from the hrpi_empsuprel sequence makes the copy a separate row from the one
        // it was copied from.
        dbDy.set("id", ORM.create().genLongId("hrpi_empsuprel"));

        // For quit or retire the copied businessstatus is kept; every other case sets it to "2".
        if (!isQuit) {
            dbDy.set("businessstatus", "2");
        }
        dbDy.set("enddate", empDy.get("enddate"));
        dbDy.set("sysenddate", empDy.get("sysenddate"));
        // 当前用户id
        dbDy.set("modifier", RequestContext.get().getCurrUserId());
        // 修改时间
        dbDy.set("modifytime", new Date());
        dbDy.set("initstatus", "2");

    }

    /**
     * 根据查询条件 获取所有员工的上下级汇报关系
     *
     * @param empposorgrels 需要作废上下级汇报关系的人员信息
     * @return 需要作废的上下级汇报关系
     */
    private static DynamicObject[] getEmpSuprel(List<DynamicObject> empposorgrels,
                                                long chgEvent, boolean isQuit) {
        LOGGER.info("PerChgEmpSuprelHelper#getQueryQFilter chgEvent is {}", chgEvent);
        if (null != empposorgrels && empposorgrels.size() != 0) {
            // 查询汇报关系，取人员数据的员工id或者离职的员工id
            Set<Long> employeeIds = empposorgrels.stream().map(dy -> dy.getLong("employee.id")).collect(Collectors.toSet());
            Set<Long> depempIds = empposorgrels.stream().map(dy -> dy.getLong("depemp.id")).collect(Collectors.toSet());


            QFilter reporterQFilter;
            // 离职、退休时按员工查找上下级汇报关系
            if (isQuit) {
                // On quit or retire, a relation matches if the person is either the subordinate or
                // the superior.
                reporterQFilter = new QFilter("employee", "in", employeeIds);
                reporterQFilter.or(new QFilter("superioremployee", "in", employeeIds));
            } else {
                // For other events only the subordinate side is matched, plus the superior side
                // when the event is a transfer.
                reporterQFilter = new QFilter("depemp", "in", depempIds);
                // 调岗时同时查找以其为上级的汇报关系
                if (ChgConstants.CHG_EVENTID_TRANSFER == chgEvent) {
                    reporterQFilter.or(new QFilter("superiordepemp", "in", depempIds));
                }
            }
            // The match is narrowed by the business-status, data-status, current-version and
            // init-finished filters from QFilterUtil.
            reporterQFilter.and(QFilterUtil.getBusinessStatus())
                    .and(QFilterUtil.getDataStatusFilter())
                    .and(QFilterUtil.getCurrentQf())
                    .and(QFilterUtil.getInitStatusFinish());

            return EmpSuprelRepository.queryEmpSuprelByCustomerQFilter(reporterQFilter);
        } else {
            LOGGER.error("PerChgEmpSuprelHelper#getQueryQFilter error, the empposorgrels is empty");
        }
        // Null is reached only when the input is empty, which invalidateEmpSuprelByEmp already
        // rules out before calling.
        return null;
    }

}
