/*
 * Checks CommonPermissionEdit through a real view: each test opens a page with the plug-in
 * attached, sets values as a user would, then inspects the data entity or the BeforeF7SelectEvent
 * that opening a list produces. The assertions fix which lists are narrowed and how (custom
 * params, custom filters, use-org ids, rows), when the page cache supplies a filter, and which
 * fields a cascade writes or clears, both on header fields and on entry rows.
 */
package kd.sdk.hr.common.plugin.perm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.StandInData;
import kd.sdk.hr.common.plugin.perm.service.FieldConfigMap;
import kd.sdk.hr.common.plugin.perm.service.FieldNameInfo;

/**
 * On the stand-in data: user 1001 may use org 110 with its subordinates (org
 * design) and org 111 (org team); user 1002 may use all.
 */
class CommonPermissionEditTest {

    /**
     * The order in which the job-system fields' ids are compared: scheme org, job, level scheme,
     * grade scheme, grade, level.
     */
    private static final String[] JOB_SYSTEM = {"ajobscmorg", "ajob", "joblevelscm", "jobgradescm", "ajobgrade", "ajoblevel"};

    @BeforeEach
    void loadData() {
        StandInData.load("/standin-data.json");
    }

    /**
     * The same attach-then-register order ExampleMain uses.
     */
    private static FormView open(String entityId) {
        FormView view = new FormView(entityId);
        CommonPermissionEdit plugin = new CommonPermissionEdit();
        view.addPlugin(plugin);
        plugin.registerListener(new EventObject(view));
        return view;
    }

    private static BeforeF7SelectEvent f7(FormView view, String field) {
        // Row index -1 addresses a header field; entryFieldListUsesItsRow passes a real row index
        // instead.
        return view.<BasedataEdit>getControl(field).fireBeforeF7Select(new ListShowParameter(), -1);
    }

    private static List<Long> rows(BeforeF7SelectEvent evt) {
        return Arrays.stream(evt.getListRows()).map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    /**
     * An empty field reads as 0, which the clearing tests rely on.
     */
    private static long id(FormView view, String field) {
        return view.getModel().getDataEntity().getLong(field);
    }

    private static List<Long> ids(FormView view, String... fields) {
        return Arrays.stream(fields).map(field -> id(view, field)).collect(Collectors.toList());
    }

    @Test
    void positionListIsNarrowedToTheAdminOrg() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("aadminorg", 120L);
        BeforeF7SelectEvent evt = f7(view, "aposition");
        assertEquals(120L, evt.getFormShowParameter().getCustomParams().get("adminorg.id"));
        assertEquals(Collections.singletonList(3002L), rows(evt));
        // the admin org field is not registered, so its list is left alone
        assertNull(f7(view, "aadminorg").getCustomQFilters());
    }

    @Test
    void stdPositionListFallsBackToOrgTeamRangeAndIsCachedPerOrg() {
        FormView view = open("hom_onbrdinfo");
        assertEquals(Collections.singletonList(4001L), rows(f7(view, "stdposition")));
        assertNotNull(view.getPageCache().get("STDPOS_FILTER0"));
        view.getModel().setValue("aadminorg", 120L);
        assertEquals("[boid in [4002]]", String.valueOf(f7(view, "stdposition").getCustomQFilters()));
        view.getPageCache().put("STDPOS_FILTER120", new QFilter("boid", "=", 4001L).toSerializedString());
        assertEquals("[boid = 4001]", String.valueOf(f7(view, "stdposition").getCustomQFilters()));
    }

    @Test
    void allPermissionLeavesListsOpen() {
        RequestContext.get().setCurrUserId(1002L);
        FormView view = open("hom_onbrdinfo");
        BeforeF7SelectEvent evt = f7(view, "stdposition");
        assertEquals(Arrays.asList(4001L, 4002L), rows(evt));
        assertNull(evt.getFormShowParameter().getUseOrgIds());
    }

    @Test
    void jobListDropsControlStrategyAndUsesPermissionOrgs() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("ajobscmorg", 120L);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setUseOrgId(120L);
        parameter.getListFilterParameter().getQFilters().add(new QFilter("ctrlstrategy", "=", "5"));
        view.<BasedataEdit>getControl("ajob").fireBeforeF7Select(parameter, -1);
        // the page does not follow the org design, so the job-system org is not used
        assertTrue(parameter.getListFilterParameter().getQFilters().isEmpty());
        assertEquals(0L, parameter.getUseOrgId());
        assertEquals(Arrays.asList(110L, 111L), parameter.getUseOrgIds());
    }

    @Test
    void schemeListUsesJobSystemOrgAndPresetScheme() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("apositiontype", "1");
        view.getModel().setValue("aposition", 3001L);
        BeforeF7SelectEvent evt = f7(view, "jobgradescm");
        assertEquals(Collections.singletonList(110L), evt.getFormShowParameter().getUseOrgIds());
        assertEquals("[boid = 601]", String.valueOf(evt.getCustomQFilters()));
    }

    @Test
    void levelAndGradeListsFallBackFromPositionToJobToSchemes() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("apositiontype", "1");
        view.getModel().setValue("aposition", 3001L);
        assertEquals(Arrays.asList(5012L, 5013L), rows(f7(view, "ajoblevel")));
        assertEquals(Collections.singletonList(6012L), rows(f7(view, "ajobgrade")));
        view.getModel().setValue("aposition", 3002L);
        assertEquals(Collections.singletonList(5021L), rows(f7(view, "ajoblevel")));
        view.getModel().setValue("aposition", null);
        view.getModel().setValue("ajobscmorg", 120L);
        assertEquals(Arrays.asList(5021L, 5022L), rows(f7(view, "ajoblevel")));
        view.getModel().setValue("ajobscmorg", null);
        assertEquals(Arrays.asList(6011L, 6012L, 6013L), rows(f7(view, "ajobgrade")));
    }

    @Test
    void entryFieldListUsesItsRow() {
        FormView view = open("hdm_transferbatchentry");
        view.getModel().createNewEntryRow("entryentity");
        view.getModel().createNewEntryRow("entryentity");
        view.getModel().setValue("aorg", 111L, 0);
        view.getModel().setValue("aorg", 120L, 1);
        BeforeF7SelectEvent evt = view.<BasedataEdit>getControl("aposition").fireBeforeF7Select(new ListShowParameter(), 1);
        assertEquals(Collections.singletonList(3002L), rows(evt));
    }

    @Test
    void choosingAPositionBringsItsJobSystemAndClearingClearsIt() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("apositiontype", "1");
        view.getModel().setValue("aposition", 3001L);
        assertEquals(Arrays.asList(110L, 701L, 501L, 601L, 6012L, 0L), ids(view, JOB_SYSTEM));
        view.getModel().setValue("aposition", null);
        assertEquals(Arrays.asList(0L, 0L, 0L, 0L, 0L, 0L), ids(view, JOB_SYSTEM));
    }

    @Test
    void choosingAStdPositionBringsItsJobSystem() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("apositiontype", "0");
        view.getModel().setValue("stdposition", 4001L);
        assertEquals(Arrays.asList(110L, 701L, 501L, 601L, 6011L, 0L), ids(view, JOB_SYSTEM));
    }

    @Test
    void changingTheJobOfJobTypeResetsThenDefaults() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("apositiontype", "2");
        view.getModel().setValue("ajob", 701L);
        view.getModel().setValue("ajoblevel", 5012L);
        view.getModel().setValue("ajob", 702L);
        assertEquals(Arrays.asList(120L, 702L, 502L, 602L, 6021L, 5021L), ids(view, JOB_SYSTEM));
    }

    @Test
    void levelBringsItsSchemeAndAnotherSchemeClearsIt() {
        FormView view = open("hom_onbrdinfo");
        view.getModel().setValue("ajoblevel", 5021L);
        view.getModel().setValue("ajobgrade", 6021L);
        assertEquals(502L, id(view, "joblevelscm"));
        assertEquals(602L, id(view, "jobgradescm"));
        view.getModel().setValue("joblevelscm", 501L);
        view.getModel().setValue("jobgradescm", 601L);
        assertEquals(0L, id(view, "ajoblevel"));
        assertEquals(0L, id(view, "ajobgrade"));
    }

    @Test
    void cascadeOnAnEntryRowWritesThatRowNotTheFocusedOne() {
        FormView view = open("hdm_batchparttime");
        view.getModel().createNewEntryRow("entryentity");
        view.getModel().createNewEntryRow("entryentity");
        view.getModel().setValue("apositiontype", "1", 0);
        view.getModel().setValue("aposition", 3001L, 0);
        List<Long> jobs = view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").stream()
                .map(entry -> entry.getLong("bjob")).collect(Collectors.toList());
        assertEquals(Arrays.asList(701L, 0L), jobs);
    }

    @Test
    void noCascadeWhereLinkageIsOff() {
        FormView view = open("hdm_transferbatchentry");
        int row = view.getModel().createNewEntryRow("entryentity");
        view.getModel().setValue("postpattern", "1", row);
        view.getModel().setValue("aposition", 3001L, row);
        assertEquals(0L, view.getModel().getDataEntity().getDynamicObjectCollection("entryentity").get(row).getLong("ajob"));
    }

    @Test
    void registeredPageWorksLikeABuiltInOneAndNeverReplacesOne() {
        FieldConfigMap.register("hom_quickonbrd", new FieldNameInfo("postype", "org", "pos", "stdpos", "job",
                "gradescm", "levelscm", "grade", "level", "scmorg", true, true));
        FieldConfigMap.register("hom_onbrdinfo", new FieldNameInfo());
        assertEquals("aposition", FieldConfigMap.getFieldName("hom_onbrdinfo").getPositionFieldName());
        FormView view = open("hom_quickonbrd");
        view.getModel().setValue("postype", "1");
        view.getModel().setValue("pos", 3001L);
        assertEquals(701L, id(view, "job"));
        assertEquals(Collections.singletonList(110L), f7(view, "job").getFormShowParameter().getUseOrgIds());
    }

    @Test
    void unknownPageGetsNoFilters() {
        FormView view = open("hrpi_empinfo");
        view.getModel().setValue("position", 3001L);
        assertNull(f7(view, "position").getCustomQFilters());
    }
}
