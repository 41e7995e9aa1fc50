/*
 * Checks TemplateEditUtils, which picks a field's control from its property class name and key and
 * puts it on OnGetControlArgs. PC pages go through addGetControl and mobile pages through
 * addGetControlForMobile. The PC path also reads the field being drawn from the thread-local
 * DRAWFIELD_TL, which drawPc fills and each test clears, and it consults handlers added to
 * CustomDrawUtils. Drawn base-data and attachment controls register the plugin as a listener.
 * getBasedataProp and getMuliLangTextProp build properties that are not stored.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.ext.hr.metadata.edit.HisModelBasedataEdit;
import kd.bos.form.FormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.EmailEdit;
import kd.bos.form.field.TelephoneEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.StandInData;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobileFormDrawEdit;

/**
 * On the stand-in page hrpi_empinfo: phone and peremail are text fields whose
 * designer types are a telephone and an email field; position and adminorg are history
 * base-data fields with sel-data "his" and "bd".
 */
class TemplateEditUtilsTest {

    /**
     * Implements the F7 and upload listener interfaces so drawn base-data and attachment controls
     * can register it, as pcDrawsTheControlOfEachPropertyType checks.
     */
    static class PcPlugin extends AbstractFormPlugin implements AfterF7SelectListener, UploadListener {
    }

    static class MobilePlugin extends AbstractMobileFormDrawEdit {
    }

    private final PcPlugin pc = new PcPlugin();
    private final MobilePlugin mobile = new MobilePlugin();

    @BeforeEach
    void open() {
        StandInData.load("/standin-data.json");
        // Each plugin gets its own view of hrpi_empinfo, and drawn controls take over that view,
        // as the getView assertion shows.
        new FormView("hrpi_empinfo").addPlugin(pc);
        new FormView("hrpi_empinfo").addPlugin(mobile);
    }

    @AfterEach
    void clear() {
        // Clears the thread-local so field info set by drawPc doesn't reach the next test run on
        // the same thread.
        TemplateEditUtils.DRAWFIELD_TL.remove();
    }

    private Control drawPc(String propClassName, String key) {
        // Set before the call so the PC path and custom handlers see the field being drawn;
        // drawMobile sets nothing.
        TemplateEditUtils.DRAWFIELD_TL.set(new DrawFormFieldDto(key, "hrpi_empinfo", propClassName));
        OnGetControlArgs args = new OnGetControlArgs(pc, key);
        TemplateEditUtils.addGetControl(propClassName, key, args, pc);
        return args.getControl();
    }

    private Control drawMobile(String propClassName, String key) {
        OnGetControlArgs args = new OnGetControlArgs(mobile, key);
        TemplateEditUtils.addGetControlForMobile(propClassName, key, args, mobile);
        return args.getControl();
    }

    @Test
    void pcDrawsTheControlOfEachPropertyType() {
        BasedataEdit basedata = (BasedataEdit) drawPc("BasedataProp", "position");
        assertEquals("position", basedata.getKey());
        assertSame(pc.getView(), basedata.getView());
        assertEquals(Arrays.asList(pc), basedata.getAfterF7SelectListeners());
        assertEquals(Arrays.asList(pc), ((AttachmentPanel) drawPc("AttachmentProp", "files")).getUploadListeners());
        // An unknown property class draws no control, so getControl gives null.
        assertNull(drawPc("UnknownProp", "other"));
    }

    @Test
    void customHandlerWinsOnPcOnly() {
        // The handler swaps in a label only for nickname; the mobile draw of the same key ignores
        // it and yields a plain TextEdit.
        CustomDrawUtils.getInstance().addHandler((args, plugin, field) -> {
            if (field != null && "nickname".equals(field.getKey())) {
                args.setControl(TemplateEditUtils.getLabel(args.getKey(), plugin));
            }
        });
        assertTrue(drawPc("TextProp", "nickname") instanceof Label);
        assertEquals(TextEdit.class, drawMobile("TextProp", "nickname").getClass());
    }

    @Test
    void phoneAndEmailEditorsByDesignerTypeOrContactKey() {
        // With TextProp the designer type decides, so phone becomes a TelephoneEdit and peremail
        // an EmailEdit although both are text fields.
        assertTrue(drawPc("TextProp", "phone") instanceof TelephoneEdit);
        assertTrue(drawPc("TextProp", "peremail") instanceof EmailEdit);
        // only a TextProp field is looked up in the designer metadata
        assertEquals(TextEdit.class, drawPc("MuliLangTextProp", "phone").getClass());
        // Removes the PC field info left by the draws above, so the mobile draws below start
        // without it. They pick phone and email editors from the hrpi_percontact keys, even for an
        // I18nNameProp.
        TemplateEditUtils.DRAWFIELD_TL.remove();
        assertTrue(drawMobile("TextProp", "hrpi_percontact-otherphone") instanceof TelephoneEdit);
        assertTrue(drawMobile("I18nNameProp", "hrpi_percontact-busemail") instanceof EmailEdit);
    }

    @Test
    void historyBaseDataTakesListSettingsUnlessSelDataIsBd() {
        // Sel-data "his" sets list filter type "effective" and effective date field type bsed.
        // With "bd" only bsedField is set, and those two stay null.
        HisModelBasedataEdit his = (HisModelBasedataEdit) drawPc("HisModelBasedataProp", "position");
        assertEquals(Arrays.asList("his", "bsed", "effective", "bsed"),
                Arrays.asList(his.getSelData(), his.getBsedField(), his.getListFilterType(), his.getEffDateFieldType()));
        HisModelBasedataEdit bd = (HisModelBasedataEdit) drawPc("HisModelBasedataProp", "adminorg");
        assertEquals(Arrays.asList("bd", "bsed", null, null),
                Arrays.asList(bd.getSelData(), bd.getBsedField(), bd.getListFilterType(), bd.getEffDateFieldType()));
    }

    @Test
    void mobileRegistersTheMobilePluginItself() {
        // On mobile the registered listener is the mobile plugin itself, and a QueryProp also
        // draws a BasedataEdit.
        assertEquals(Arrays.asList(mobile), ((BasedataEdit) drawMobile("QueryProp", "query")).getAfterF7SelectListeners());
        assertEquals(Arrays.asList(mobile), ((AttachmentPanel) drawMobile("AttachmentProp", "files")).getUploadListeners());
    }

    @Test
    void displayOnlyPropsCopyTheBaseEntity() {
        // The source property comes from hom_onbrdinfo's cached metadata and is given ref-id name
        // aposition_id, so the copy can be checked for carrying it.
        BasedataProp source = (BasedataProp) EntityMetadataCache.getDataEntityType("hom_onbrdinfo").getProperty("aposition");
        source.setRefIdPropName("aposition_id");
        BasedataProp prop = TemplateEditUtils.getBasedataProp(source, "Position", "viewposition");
        // The copy takes the given name and display name, keeps hr_position as base entity and
        // complex type, and keeps aposition_id as ref-id name. It uses id as its ref-id property
        // and has an empty alias. isDbIgnore is true, so it is not saved.
        assertEquals(Arrays.asList("viewposition", "Position", "hr_position", "hr_position", "id", "aposition_id", ""),
                Arrays.asList(prop.getName(), prop.getDisplayName().getLocaleValue(), prop.getBaseEntityId(),
                        prop.getComplexType().getName(), prop.getRefIdProp().getName(), prop.getRefIdPropName(), prop.getAlias()));
        assertTrue(prop.isDbIgnore());
        // The text property likewise gets the given name and display name and an empty alias.
        MuliLangTextProp text = TemplateEditUtils.getMuliLangTextProp("Remark", "remark");
        assertEquals(Arrays.asList("remark", "Remark", ""), Arrays.asList(text.getName(), text.getDisplayName().getLocaleValue(), text.getAlias()));
    }
}
