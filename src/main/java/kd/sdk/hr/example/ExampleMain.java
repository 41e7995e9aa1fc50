/*
 * Runs the SDK's plug-ins and helpers end to end from a main method and prints what they produce.
 * It opens pages with CommonPermissionEdit attached, sets values to trigger cascades, and fires
 * before-F7 events to show the filters and rows a list would get. It also validates every loaded
 * onboarding row, voids reporting relations for two personnel changes, and draws PC and mobile
 * controls for a range of property types. Each section uses its own views. The handler added to
 * the CustomDrawUtils instance has no removal and stays in place for the rest of the run.
 */
package kd.sdk.hr.example;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.ext.hr.metadata.edit.HisModelBasedataEdit;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.control.events.UploadListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.hr.common.plugin.perm.CommonPermissionEdit;
import kd.sdk.hr.common.plugin.perm.CommonPermissionValidateService;
import kd.sdk.hr.common.plugin.perm.service.FieldConfigMap;
import kd.sdk.hr.common.plugin.perm.service.FieldNameInfo;
import kd.sdk.hr.hpfs.business.perchg.PerChgEmpSuprelHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.constants.ChgConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobileFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.CustomDrawUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;

/**
 * Does the host's part on the host stand-in (stubs/) and its data: opens forms with the plug-ins,
 * sets values, opens F7 lists, calls the services, and prints what the project's code produced.
 */
public class ExampleMain {

    /**
     * The field names printed for hom_onbrdinfo. This order puts the level scheme before the grade
     * scheme, unlike FieldNameInfo's constructor.
     */
    private static final String[] ONBRD_FIELDS = {"apositiontype", "aadminorg", "aposition", "stdposition", "ajob",
            "joblevelscm", "jobgradescm", "ajoblevel", "ajobgrade", "ajobscmorg"};

    /** A PC drawing plug-in as the host's drawn forms have them. */
    static class DrawPlugin extends AbstractFormPlugin implements AfterF7SelectListener, UploadListener {
    }

    /**
     * A concrete subclass is needed because AbstractMobileFormDrawEdit is abstract and can't be
     * instantiated.
     */
    static class MobileDrawPlugin extends AbstractMobileFormDrawEdit {
    }

    public static void main(String[] args) {
        System.out.println("== hom_onbrdinfo with CommonPermissionEdit (user 1001) ==");
        FormView view = openForm("hom_onbrdinfo");
        // The position type is set to "1" before the position, the same order the tests use for a
        // position-driven cascade.
        view.getModel().setValue("apositiontype", "1");
        view.getModel().setValue("aadminorg", 111L);
        view.getModel().setValue("aposition", 3001L);
        System.out.println("after choosing position 3001 the cascade set:");
        printValues(view, ONBRD_FIELDS);
        // Fires the before-F7 event of each listed field in turn, to show how each list would be
        // narrowed after the cascade.
        for (String field : new String[]{"aposition", "stdposition", "ajob", "joblevelscm", "jobgradescm", "ajoblevel", "ajobgrade"}) {
            printF7(view, field);
        }
        // Setting null clears the position; the tests assert that this also resets the whole job
        // system to 0.
        view.getModel().setValue("aposition", null);
        System.out.println("after clearing the position:");
        printValues(view, ONBRD_FIELDS);
        printF7(view, "ajoblevel");

        System.out.println();
        System.out.println("== A page registered with FieldConfigMap ==");
        // Arguments follow the constructor order: position type, admin org, position, standard
        // position, job, grade scheme, level scheme, grade, level, job-system org, then
        // followOrgDesign and doPropertychange.
        FieldConfigMap.register("hom_quickonbrd", new FieldNameInfo("postype", "org", "pos", "stdpos", "job",
                "gradescm", "levelscm", "grade", "level", "scmorg", true, true));
        FormView quick = openForm("hom_quickonbrd");
        // Code "0" selects the standard-position kind before the standard position itself is set.
        quick.getModel().setValue("postype", "0");
        quick.getModel().setValue("stdpos", 4002L);
        System.out.println("after choosing standard position 4002:");
        printValues(quick, "postype", "stdpos", "job", "levelscm", "gradescm", "level", "grade", "scmorg");
        printF7(quick, "job");

        System.out.println();
        System.out.println("== Batch validation of hom_onbrdinfo rows ==");
        // A "1 = 1" condition matches every row, so all hom_onbrdinfo rows are loaded.
        List<DynamicObject> rows = Arrays.asList(BusinessDataServiceHelper.load("hom_onbrdinfo",
                new QFilter[]{new QFilter("1", "=", 1)}));
        // Built once over all rows and then asked per row; an empty message counts as passing.
        CommonPermissionValidateService validateService = new CommonPermissionValidateService(rows, "hom_onbrdinfo");
        for (DynamicObject row : rows) {
            String message = validateService.validate(row);
            System.out.println("row " + row.getLong("id") + ": " + (message.isEmpty() ? "passes" : message));
        }

        System.out.println();
        System.out.println("== Reporting relations voided on a personnel change ==");
        // At least two rows must be loaded, or persons[1] throws ArrayIndexOutOfBoundsException.
        DynamicObject[] persons = BusinessDataServiceHelper.load("hrpi_empposorgrel", new QFilter[]{new QFilter("1", "=", 1)});
        printRecords("quit of Alice", PerChgEmpSuprelHelper.invalidateEmpSuprelByEmp(
                Arrays.asList(persons[0]), ChgConstants.CHG_EVENTID_QUIT, null));
        printRecords("transfer of Bob", PerChgEmpSuprelHelper.invalidateEmpSuprelByEmp(
                Arrays.asList(persons[1]), ChgConstants.CHG_EVENTID_TRANSFER, null));

        System.out.println();
        System.out.println("== Drawn form controls of hrpi_empinfo, PC and mobile ==");
        // The handler sets a label only for the nickname field and leaves the args of every other
        // field untouched.
        CustomDrawUtils.getInstance().addHandler((getControlArgs, plugin, field) -> {
            if (field != null && "nickname".equals(field.getKey())) {
                getControlArgs.setControl(TemplateEditUtils.getLabel(getControlArgs.getKey(), plugin));
            }
        });
        DrawPlugin pcPlugin = new DrawPlugin();
        MobileDrawPlugin mobilePlugin = new MobileDrawPlugin();
        // Each plug-in is attached to its own hrpi_empinfo view before any control is requested.
        new FormView("hrpi_empinfo").addPlugin(pcPlugin);
        new FormView("hrpi_empinfo").addPlugin(mobilePlugin);
        // Each pair is a property-type simple name and a field key; UnknownProp shows what comes
        // back for a type with no specific handling.
        String[][] drawn = {{"TextProp", "phone"}, {"TextProp", "peremail"}, {"TextProp", "nickname"},
                {"HisModelBasedataProp", "position"}, {"HisModelBasedataProp", "adminorg"}, {"DateProp", "bsed"},
                {"AttachmentProp", "attachments"}, {"UnknownProp", "other"}};
        for (String[] field : drawn) {
            // The same field descriptor is set before both the PC call and the mobile call for
            // that field.
            TemplateEditUtils.DRAWFIELD_TL.set(new DrawFormFieldDto(field[1], "hrpi_empinfo", field[0]));
            // Each platform gets fresh args, so a control drawn for PC can't leak into the mobile
            // result.
            OnGetControlArgs pcArgs = new OnGetControlArgs(pcPlugin, field[1]);
            TemplateEditUtils.addGetControl(field[0], field[1], pcArgs, pcPlugin);
            OnGetControlArgs mobileArgs = new OnGetControlArgs(mobilePlugin, field[1]);
            TemplateEditUtils.addGetControlForMobile(field[0], field[1], mobileArgs, mobilePlugin);
            System.out.println(field[1] + " (" + field[0] + "): PC " + describe(pcArgs.getControl())
                    + ", mobile " + describe(mobileArgs.getControl()));
        }
        // Cleared once the loop ends, so no descriptor is left set after drawing.
        TemplateEditUtils.DRAWFIELD_TL.remove();

        System.out.println();
        System.out.println("== Display-only props and standalone controls ==");
        // The cast requires aposition to be a basedata property; any other type throws
        // ClassCastException.
        BasedataProp source = (BasedataProp) EntityMetadataCache.getDataEntityType("hom_onbrdinfo").getProperty("aposition");
        BasedataProp prop = TemplateEditUtils.getBasedataProp(source, "Position (view)", "viewposition");
        System.out.println("getBasedataProp: name=" + prop.getName() + ", displayName=" + prop.getDisplayName()
                + ", baseEntityId=" + prop.getBaseEntityId() + ", complexType=" + prop.getComplexType().getName()
                + ", refIdProp=" + prop.getRefIdProp().getName() + ", dbIgnore=" + prop.isDbIgnore()
                + ", alias='" + prop.getAlias() + "'");
        TextProp textProp = TemplateEditUtils.getTextProp("Remark", "remark");
        System.out.println("getTextProp: name=" + textProp.getName() + ", dbIgnore=" + textProp.isDbIgnore());
        for (Control control : new Control[]{TemplateEditUtils.getLabel("title", pcPlugin),
                TemplateEditUtils.getContainer("panel", pcPlugin), TemplateEditUtils.getButtonAp("save", pcPlugin),
                TemplateEditUtils.getOrgPropEdit("org", pcPlugin)}) {
            System.out.println(describe(control));
        }
    }

    /**
     * addPlugin comes first, then registerListener with the view as event source, all before main
     * sets any value.
     */
    private static FormView openForm(String entityId) {
        FormView view = new FormView(entityId);
        CommonPermissionEdit plugin = new CommonPermissionEdit();
        view.addPlugin(plugin);
        plugin.registerListener(new EventObject(view));
        return view;
    }

    private static void printValues(FormView view, String... fields) {
        for (String field : fields) {
            System.out.println("  " + field + " = " + view.getModel().getDataEntity().get(field));
        }
    }

    private static void printF7(FormView view, String field) {
        BasedataEdit edit = view.getControl(field);
        // Passes a fresh ListShowParameter and row index -1, as for header fields; the tests pass
        // the row index for entry fields.
        BeforeF7SelectEvent evt = edit.fireBeforeF7Select(new ListShowParameter(), -1);
        System.out.println("F7 " + field + ": filters=" + evt.getCustomQFilters()
                + ", useOrgIds=" + evt.getFormShowParameter().getUseOrgIds()
                + ", customParams=" + evt.getFormShowParameter().getCustomParams());
        System.out.println("   rows: " + Arrays.toString(evt.getListRows()));
    }

    private static void printRecords(String title, List<ChgRecordEntryDto> records) {
        System.out.println(title + ": " + records.size() + " record(s)");
        for (ChgRecordEntryDto record : records) {
            DynamicObject row = record.getDataRow();
            // %tF prints bsed as year-month-day and needs a date-like value; any other type throws
            // IllegalFormatConversionException.
            System.out.println("  relation boid " + record.getBoidBefore() + " (" + row.get("employee") + " -> "
                    + row.get("superioremployee") + "): affected row " + record.getAffectedRowId()
                    + ", new id " + record.getIdAfter() + ", chgmode " + record.getChgMode()
                    + ", businessstatus " + row.get("businessstatus") + ", initstatus " + row.get("initstatus")
                    + ", modifier " + row.get("modifier") + ", bsed " + String.format("%tF", row.get("bsed")));
        }
    }

    /**
     * Gives "no control" for null, otherwise the class name and key; HisModelBasedataEdit controls
     * also get their history-model settings.
     */
    private static String describe(Control control) {
        if (control == null) {
            return "no control";
        }
        String text = control.getClass().getSimpleName() + "[" + control.getKey() + "]";
        if (control instanceof HisModelBasedataEdit) {
            HisModelBasedataEdit edit = (HisModelBasedataEdit) control;
            text += " selData=" + edit.getSelData() + " bsedField=" + edit.getBsedField()
                    + " listFilterType=" + edit.getListFilterType() + " effDateFieldType=" + edit.getEffDateFieldType();
        }
        return text;
    }
}
