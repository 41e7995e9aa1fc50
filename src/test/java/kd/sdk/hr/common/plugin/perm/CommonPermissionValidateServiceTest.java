/*
 * Checks CommonPermissionValidateService, which is built over a whole batch of rows and a page key
 * and then validates one row at a time. Each call returns an empty string for a passing row;
 * otherwise it returns one ";"-ended message per failed check, joined in a fixed order. Rows come
 * from the loaded data or from row(), and the position type field apositiontype changes which
 * checks report. Results depend on the current user held by RequestContext. One test registers a
 * field mapping for hr_position through FieldConfigMap before it builds the service.
 */
package kd.sdk.hr.common.plugin.perm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.StandInData;
import kd.sdk.hr.common.plugin.perm.service.FieldConfigMap;
import kd.sdk.hr.common.plugin.perm.service.FieldNameInfo;

/**
 * On the stand-in data: user 1001 may use org 110 with its subordinates (org design) and
 * org 111 (org team); user 1002 may use all.
 */
class CommonPermissionValidateServiceTest {

    private static final String PAGE = "hom_onbrdinfo";

    @BeforeEach
    void loadData() {
        // Reloaded before every test so each test starts from the same data.
        StandInData.load("/standin-data.json");
    }

    /**
     * Takes alternating field names and values: row("apositiontype", "2", "joblevelscm", 502L)
     * sets two fields on a new hom_onbrdinfo row. Names must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException when i + 1 runs past the end.
     */
    private static DynamicObject row(Object... fieldsAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(PAGE);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return row;
    }

    /**
     * The service gets the whole batch before any row is validated, and the returned messages keep
     * the order of the rows passed in.
     */
    private static List<String> validate(DynamicObject... rows) {
        CommonPermissionValidateService service = new CommonPermissionValidateService(Arrays.asList(rows), PAGE);
        return Arrays.stream(rows).map(service::validate).collect(Collectors.toList());
    }

    @Test
    void passingRowGivesEmptyTextAndFailingRowNamesItsFields() {
        // The filter "1" = 1 matches every row, so all hom_onbrdinfo rows are checked as one
        // batch. The first row passes. The second fails four checks, reported as post admin org,
        // job management org, level scheme permission, then level permission.
        List<String> messages = validate(BusinessDataServiceHelper.load(PAGE, new QFilter[]{new QFilter("1", "=", 1)}));
        assertEquals("", messages.get(0));
        assertEquals("'岗位'所属行政组织与填写的'行政组织'不一致，请检查数据;"
                + "'职位'所属的职位体系管理组织不在您的数据权限范围，请检查数据;"
                + "字段'职级方案'维护的数据没有引入权限，请检查数据;"
                + "字段'职级'维护的数据没有引入权限，请检查数据;", messages.get(1));
    }

    @Test
    void presetSchemeAndJobSchemeWinOverPermission() {
        // Level scheme 502 is not reported on a type "0" row that names standard position 4002,
        // yet it is reported as lacking permission on a type "2" row that names nothing else. The
        // type "1" row with position 3002 and job 702 gets only the job's management-org message,
        // and nothing for scheme 602 or level 5021.
        List<String> messages = validate(
                row("apositiontype", "0", "stdposition", 4002L, "joblevelscm", 502L),
                row("apositiontype", "1", "aposition", 3002L, "ajob", 702L, "jobgradescm", 602L, "ajoblevel", 5021L),
                row("apositiontype", "2", "joblevelscm", 502L));
        assertFalse(messages.get(0).contains("职级方案"), messages.get(0));
        assertEquals("'职位'所属的职位体系管理组织不在您的数据权限范围，请检查数据;", messages.get(1));
        assertTrue(messages.get(2).contains("字段'职级方案'维护的数据没有引入权限"), messages.get(2));
    }

    @Test
    void allPermissionPassesTheRangeChecks() {
        // As user 1001 this type "2" row fails three checks: the standard position's org range,
        // its management org, and the job's management org. After switching to user 1002 the same
        // row passes every check.
        DynamicObject row = row("apositiontype", "2", "aadminorg", 111L, "stdposition", 4002L, "ajob", 702L);
        assertEquals("'标准岗位'适用组织范围未包含填写的'行政组织'，请检查数据;"
                + "'标准岗位'所属的职位体系管理组织不在您的数据权限范围，请检查数据;"
                + "'职位'所属的职位体系管理组织不在您的数据权限范围，请检查数据;", validate(row).get(0));
        RequestContext.get().setCurrUserId(1002L);
        assertEquals("", validate(row).get(0));
    }

    @Test
    void levelAndGradeMustBelongToTheChosenSchemes() {
        // Level 5012 with scheme 501 gives no message. Grade 6021 with scheme 601 gives two, in
        // order: no permission, then not in the chosen grade scheme.
        String message = validate(row("apositiontype", "2", "ajoblevel", 5012L, "joblevelscm", 501L,
                "ajobgrade", 6021L, "jobgradescm", 601L)).get(0);
        assertEquals("字段'职等'维护的数据没有引入权限，请检查数据;'职等'所属职等方案与填写的职等方案不一致，请检查数据;", message);
    }

    @Test
    void unknownLevelOrGradeIsReportedNotThrown() {
        // Level and grade rows whose ids are absent from the data still give messages rather than
        // an exception. Both permission messages come first, then the level-scheme mismatch. No
        // grade-scheme message appears because jobgradescm is left unset.
        DynamicObject level = BusinessDataServiceHelper.newDynamicObject("hr_joblevel");
        level.set("id", 5999L);
        DynamicObject grade = BusinessDataServiceHelper.newDynamicObject("hr_jobgrade");
        grade.set("id", 6999L);
        String message = validate(row("apositiontype", "2", "ajoblevel", level, "joblevelscm", 501L,
                "ajobgrade", grade)).get(0);
        assertEquals("字段'职级'维护的数据没有引入权限，请检查数据;字段'职等'维护的数据没有引入权限，请检查数据;"
                + "'职级'所属职级方案与填写的职级方案不一致，请检查数据;", message);
    }

    @Test
    void levelAndGradeWithoutSchemeFieldsAreCheckedAgainstTheScope() {
        // Maps hr_position to admin-org field adminorg and to level and grade fields lowjoblevel
        // and lowjobgrade; every other field name is empty.
        FieldConfigMap.register("hr_position", new FieldNameInfo("", "adminorg", "", "", "", "", "",
                "lowjobgrade", "lowjoblevel", "", false, false));
        DynamicObject inScope = BusinessDataServiceHelper.newDynamicObject("hr_position");
        inScope.set("lowjoblevel", 5012L);
        inScope.set("lowjobgrade", 6012L);
        DynamicObject outOfScope = BusinessDataServiceHelper.newDynamicObject("hr_position");
        outOfScope.set("lowjoblevel", 5021L);
        CommonPermissionValidateService service = new CommonPermissionValidateService(Arrays.asList(inScope, outOfScope), "hr_position");
        // With no scheme fields, levels and grades are checked only against the user's permitted
        // range: 5012 and 6012 pass, while 5021 fails, and the message carries that field's
        // display name.
        assertEquals("", service.validate(inScope));
        assertEquals("字段'最低职级'维护的数据没有引入权限，请检查数据;", service.validate(outOfScope));
    }

    @Test
    void emptyBatchLooksNothingUp() {
        // Passes as long as building the service over no rows, with a page absent from the data,
        // does not throw.
        new CommonPermissionValidateService(Collections.emptyList(), "no_such_page");
    }
}
