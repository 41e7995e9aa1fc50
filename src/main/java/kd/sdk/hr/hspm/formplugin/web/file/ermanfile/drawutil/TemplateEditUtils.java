/*
 * Builds the form controls and entity properties used when a form is drawn dynamically on desktop
 * and mobile. The two dispatchers, addGetControl and addGetControlForMobile, take a property kind
 * (the key, such as "DateProp") and a field key. They build the matching edit control, bind it to
 * the plugin's view, register the plugin as F7, click or upload listener where the kind needs it,
 * and place the control on OnGetControlArgs. DRAWFIELD_TL is state shared across calls on the same
 * thread: it carries the DrawFormFieldDto for the field being drawn and is read by the desktop
 * custom hook, getHisModelBasedataEdit and getTextEdit. The get*Prop factories separately build
 * named property descriptors with a display name, each flagged with setDbIgnore(true).
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.ext.hr.entity.property.HisModelBasedataProp;
import kd.bos.ext.hr.metadata.edit.HisModelBasedataEdit;
import kd.bos.ext.hr.metadata.edit.QueryEdit;
import kd.bos.ext.metadata.form.field.I18nNameFieldEdit;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.AddressEdit;
import kd.bos.form.field.AdminDivisionEdit;
import kd.bos.form.field.AmountEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.CityEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.EmailEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.PictureEdit;
import kd.bos.form.field.TelephoneEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.EmailField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TelephoneField;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.formplugin.mobile.file.base.AbstractMobileFormDrawEdit;

/**
 * 绘制表格的控件(添加自己想要的控件)
 */
@SdkService(
		name = "绘画的字段添加control"
)
public class TemplateEditUtils {


	/**
	 * Per-thread DrawFormFieldDto for the field currently being drawn; the methods here only read
	 * it, so the caller must set it on the same thread before dispatching, otherwise reads see
	 * null (or a DTO left over from an earlier field on a reused thread).
	 */
	public static final ThreadLocal<DrawFormFieldDto> DRAWFIELD_TL = new ThreadLocal<>();

	/**
	 * key is the property kind and selects the branch, field is the control key every built
	 * control receives; a key matching no case leaves args without a control. Several branches
	 * cast the plugin to AfterF7SelectListener or UploadListener, so a plugin lacking that
	 * interface throws ClassCastException when such a field is drawn.
	 */
	public static void addGetControl(String key, String field
			, OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit) {
		//是否有自定义control
		boolean customOnGetControl = CustomDrawUtils.getInstance().customOnGetControl(args, abstractFormDrawEdit,DRAWFIELD_TL.get());
		// When the custom hook reports it handled the field, the built-in mapping is skipped so it
		// cannot overwrite the control the hook placed on args.
		if(customOnGetControl){
			return;
		}

		switch (key) {
			case "BasedataProp":
			case "OrgProp":
			case"CurrencyProp":
			case "MainOrgProp":
				// Base data, org, currency and main-org kinds all share one single-select edit
				// that shows the "name" property.
				BasedataEdit basedataEdit = getBasedataEdit(field,abstractFormDrawEdit);
				basedataEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
				args.setControl(basedataEdit);
				break;
			//国家级联城市
			case "CityProp":
				// No listener is added here because getCityEdit already registers the plugin as
				// AfterF7SelectListener.
				CityEdit cityEdit = getCityEdit(field,abstractFormDrawEdit);
				args.setControl(cityEdit);
				break;
				//地址
			case "AddressProp":
				AddressEdit addressEdit = getAddressEdit(field,abstractFormDrawEdit);
				args.setControl(addressEdit);
				break;
				//查询对象
			case "QueryProp":
				// This branch passes args along because queryPropControl sets the control itself
				// instead of returning it.
				queryPropControl(field, args, abstractFormDrawEdit);
				break;

			case "MulBasedataProp":
				// Multi-select edit gets only key and view; it has no field key or display
				// property set, unlike the single-select base data edit.
				MulBasedataEdit mulBasedataEdit = MulBasedataEdit(field,abstractFormDrawEdit);
				mulBasedataEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
				args.setControl(mulBasedataEdit);
				break;

			case "TextProp":
			case "MuliLangTextProp":
			case "TextAreaProp":
				// The returned edit may be a TelephoneEdit or EmailEdit instead of a plain
				// TextEdit, depending on the field metadata and key checks in getTextEdit.
				FieldEdit fieldEdit = getTextEdit(field, abstractFormDrawEdit);
				args.setControl(fieldEdit);
				break;
			//多语
			case "I18nNameProp":
				// On desktop the multilingual name kind gets its own edit; the mobile dispatcher
				// instead routes it to getTextEdit.
				I18nNameFieldEdit nameEdit = getNameEdit(field, abstractFormDrawEdit);
				args.setControl(nameEdit);
				break;
			case "BigIntProp":
			case "LongProp":
			case "IntegerProp":
			case "DecimalProp":
				// All integral kinds (BigInt, Long, Integer) share the decimal edit with
				// DecimalProp.
				DecimalEdit decimalEdit = getDecimalEdit(field, abstractFormDrawEdit);
				args.setControl(decimalEdit);
				break;
			case "AmountProp":
				AmountEdit amountEdit = getAmountEdit(field, abstractFormDrawEdit);
				args.setControl(amountEdit);
				break;
			case "DateProp":
				DateEdit dateEdit = getDateEdit(field, abstractFormDrawEdit);
				args.setControl(dateEdit);
				break;
			case "BooleanProp":
				// Boolean fields get a plain FieldEdit with only key and view.
				FieldEdit booleanEdit = getFieldEdit(field, abstractFormDrawEdit);
				args.setControl(booleanEdit);
				break;
			//下拉
			case "ComboProp":
				ComboEdit comboEdit = getComboEdit(field, abstractFormDrawEdit);
				args.setControl(comboEdit);
				break;
			//行政区域
			case "AdminDivisionProp":
				AdminDivisionEdit adminDivisionEdit = getAdminDivisionEdit(field, abstractFormDrawEdit);
				args.setControl(adminDivisionEdit);
				break;
			//图片
			case "PictureProp":
				PictureEdit pictureEdit = getPictureEdit(field, abstractFormDrawEdit);
				// addClickListener accepts the plugin directly, so no cast is needed here.
				pictureEdit.addClickListener(abstractFormDrawEdit);
				args.setControl(pictureEdit);
				break;
			//附件面板
			case "AttachmentProp":
				AttachmentPanel attachmentPanelAp = getAttachmentEdit(field, abstractFormDrawEdit);
				// Requires the plugin to implement UploadListener.
				attachmentPanelAp.addUploadListener((UploadListener) abstractFormDrawEdit);
				args.setControl(attachmentPanelAp);
				break;
			//历史
			case "HisModelBasedataProp":
				HisModelBasedataEdit hisModelBasedataEdit = getHisModelBasedataEdit(field, abstractFormDrawEdit);
				// Requires the plugin to implement AfterF7SelectListener, like the other F7 kinds.
				hisModelBasedataEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
				args.setControl(hisModelBasedataEdit);
				break;
			default:
				break;
		}
	}

	/**
	 * Starts from the same single-select setup as base data, then copies selection settings from
	 * the real property on the source entity. When DRAWFIELD_TL holds no DTO, only the base setup
	 * is returned. Preconditions when a DTO is present: the source entity must contain a property
	 * named key, and it must be a HisModelBasedataProp; otherwise the lookup or cast fails.
	 */
	private static HisModelBasedataEdit getHisModelBasedataEdit(String key, AbstractFormPlugin plugin) {
		HisModelBasedataEdit basedataEdit = new HisModelBasedataEdit();
		basedataEdit.setKey(key);
		basedataEdit.setFieldKey(key);
		basedataEdit.setF7MultipleSelect(false);
		basedataEdit.setDisplayProp("name");
		basedataEdit.setView(plugin.getView());
		DrawFormFieldDto drawFormFieldDto = DRAWFIELD_TL.get();
		if(drawFormFieldDto != null){
			// The property metadata is looked up on the entity named by the DTO's original page
			// id, not on the current view.
			MainEntityType orgDataEntityType = EntityMetadataCache.getDataEntityType(drawFormFieldDto.getOrigPageId());
			Map<String, IDataEntityProperty> allFields = orgDataEntityType.getAllFields();
			IDataEntityProperty property = allFields.get(key);

			String selData = ((HisModelBasedataProp) property).getSelData();

			basedataEdit.setSelData(selData);
			basedataEdit.setBsedField(((HisModelBasedataProp) property).getBsedField());
			// Filter type and effective-date type are copied only when selData is not "bd". For
			// example, selData "bd" copies just selData and bsedField, while any other value also
			// copies both filter settings.
			if(!"bd".equals(selData)){
				basedataEdit.setListFilterType(((HisModelBasedataProp) property).getListFilterType());
				basedataEdit.setEffDateFieldType(((HisModelBasedataProp) property).getEffDateFieldType());
			}
		}
		return basedataEdit;
	}

	private static AmountEdit getAmountEdit(String key, AbstractFormPlugin plugin) {
		AmountEdit amountEdit = new AmountEdit();
		amountEdit.setKey(key);
		amountEdit.setView(plugin.getView());
		return amountEdit;
	}

	/**
	 * Unlike getBasedataEdit, this builder registers the F7 listener itself, so both dispatchers
	 * skip that step for CityProp.
	 */
	private static CityEdit getCityEdit(String field, AbstractFormPlugin abstractFormDrawEdit) {
		CityEdit cityEdit = new CityEdit();
		cityEdit.setKey(field);
		cityEdit.setFieldKey(field);
		cityEdit.setF7MultipleSelect(false);
		cityEdit.setDisplayProp("name");
		cityEdit.setView(abstractFormDrawEdit.getView());
		// Cast requires the plugin to implement AfterF7SelectListener, including on the mobile
		// path.
		cityEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
		return cityEdit;
	}

	private static I18nNameFieldEdit getNameEdit(String field, AbstractFormPlugin abstractFormDrawEdit) {
		I18nNameFieldEdit nameEdit = new I18nNameFieldEdit();
		nameEdit.setKey(field);
		nameEdit.setView(abstractFormDrawEdit.getView());
		return nameEdit;
	}

	/**
	 * Builds a QueryEdit with the same single-select setup and "name" display as base data,
	 * registers the plugin for F7 selection and sets it on args directly.
	 */
	private static void queryPropControl(String field, OnGetControlArgs args, AbstractFormPlugin abstractFormDrawEdit) {
		BasedataEdit queryEdit = new QueryEdit();
		queryEdit.setKey(field);
		queryEdit.setFieldKey(field);
		queryEdit.setF7MultipleSelect(false);
		queryEdit.setDisplayProp("name");
		queryEdit.setView(abstractFormDrawEdit.getView());
		queryEdit.addAfterF7SelectListener((AfterF7SelectListener) abstractFormDrawEdit);
		args.setControl(queryEdit);
	}

	/**
	 * Attachment panel carries only key and view; the upload listener is added by the caller.
	 */
	private static AttachmentPanel getAttachmentEdit(String field, AbstractFormPlugin plugin) {
		AttachmentPanel attachmentPanel = new AttachmentPanel();
		attachmentPanel.setKey(field);
		attachmentPanel.setView(plugin.getView());
		return attachmentPanel;
	}


	/**
	 * 构建label
	 */
	public static Label getLabel(String key, AbstractFormPlugin plugin) {
		// Label bound to the plugin's view under the given key.
		Label label = new Label();
		label.setKey(key);
		label.setView(plugin.getView());
		return label;
	}

	/**
	 * 构建容器
	 */
	public static Container getContainer(String key, AbstractFormPlugin plugin) {
		// Container bound to the plugin's view under the given key.
		Container container = new Container();
		container.setKey(key);
		container.setView(plugin.getView());
		return container;
	}




	/**
	 * 构造图片控件
	 */
	public static PictureEdit getPictureEdit(String apKey,
											 AbstractFormPlugin plugin) {
		// Picture edit with only key and view; click listener is attached by the dispatchers.
		PictureEdit pictureEdit = new PictureEdit();
		pictureEdit.setKey(apKey);
		pictureEdit.setView(plugin.getView());
		return pictureEdit;
	}


	public static OrgEdit getOrgPropEdit(String apKey, AbstractFormPlugin plugin) {
		// Sets only key and view, without the field key, single-select flag or "name" display that
		// getBasedataEdit sets.
		OrgEdit orgEdit = new OrgEdit();
		orgEdit.setKey(apKey);
		orgEdit.setView(plugin.getView());
		return orgEdit;
	}

	/**
	 * 构造行政区域对象
	 */
	public static AdminDivisionEdit getAdminDivisionEdit(String key
			, AbstractFormPlugin plugin) {
		// Administrative division edit with only key and view.
		AdminDivisionEdit adminDivisionEdit = new AdminDivisionEdit();
		adminDivisionEdit.setKey(key);
		adminDivisionEdit.setView(plugin.getView());
		return adminDivisionEdit;
	}


	/**
	 * 构造下拉框选框对象
	 */
	public static ComboEdit getComboEdit(String key
			, AbstractFormPlugin plugin) {
		// Combo edit with only key and view; no items are set here.
		ComboEdit comboEdit = new ComboEdit();
		comboEdit.setKey(key);
		comboEdit.setView(plugin.getView());
		return comboEdit;
	}

	/**
	 * 构造是否对象
	 */
	public static FieldEdit getFieldEdit(String key, AbstractFormPlugin plugin) {
		// Plain FieldEdit used for boolean fields.
		FieldEdit fieldEdit = new FieldEdit();
		fieldEdit.setKey(key);
		fieldEdit.setView(plugin.getView());
		return fieldEdit;
	}


	/**
	 * 构造日期对象
	 */
	public static DateEdit getDateEdit(String key
			, AbstractFormPlugin plugin) {
		// Date edit with only key and view.
		DateEdit dateEdit = new DateEdit();
		dateEdit.setKey(key);
		dateEdit.setView(plugin.getView());
		return dateEdit;
	}

	/**
	 * 构造数值对象
	 */
	public static DecimalEdit getDecimalEdit(String key
			, AbstractFormPlugin plugin) {
		// Numeric edit shared by the integer, long, big-integer and decimal kinds.
		DecimalEdit decimalEdit = new DecimalEdit();
		decimalEdit.setKey(key);
		decimalEdit.setView(plugin.getView());
		return decimalEdit;
	}

	/**
	 * 构造多选对象
	 */
	public static MulBasedataEdit MulBasedataEdit(String key
			, AbstractFormPlugin plugin) {
		// Multi-select base data edit; the F7 listener is added by the dispatchers.
		MulBasedataEdit mulBasedataEdit = new MulBasedataEdit();
		mulBasedataEdit.setKey(key);
		mulBasedataEdit.setView(plugin.getView());
		return mulBasedataEdit;
	}

	/**
	 * 构造文本对象
	 */
	public static FieldEdit getTextEdit(String key
			, AbstractFormPlugin plugin) {
		// Field metadata is fetched only when the DTO describes a "TextProp"; for other kinds or a
		// null DTO fieldObject stays null and only the fixed key checks below decide the edit
		// type.
		DrawFormFieldDto drawFormFieldDto = DRAWFIELD_TL.get();
		Field fieldObject = null;
		if(drawFormFieldDto != null
				&& "TextProp".equals(drawFormFieldDto.getClassSimpleName())){
			fieldObject = PropertyHelper.getField(drawFormFieldDto);
		}

		// Telephone is checked before email, so a key or field matching both rules yields
		// TelephoneEdit. instanceof on a null fieldObject is false, leaving the key comparisons to
		// decide.
		if((fieldObject instanceof TelephoneField)
				|| "hrpi_percontact-phone".equals(key)
				|| "hrpi_percontact-otherphone".equals(key)){
			TelephoneEdit telephoneEdit = new TelephoneEdit();
			telephoneEdit.setKey(key);
			telephoneEdit.setView(plugin.getView());
			return telephoneEdit;
		}
		// Example: key "hrpi_percontact-busemail" with no DTO leaves fieldObject null, fails the
		// telephone test, matches here and returns an EmailEdit.
		if((fieldObject instanceof EmailField)
				|| "hrpi_percontact-peremail".equals(key)
				|| "hrpi_percontact-busemail".equals(key)){
			EmailEdit emailEdit = new EmailEdit();
			emailEdit.setKey(key);
			emailEdit.setView(plugin.getView());
			return emailEdit;
		}
		// Any other text field, including multilingual and text-area kinds, falls through to a
		// plain TextEdit.
		TextEdit textEdit = new TextEdit();
		textEdit.setKey(key);
		textEdit.setView(plugin.getView());
		return textEdit;
	}

	/**
	 * 构造按钮
	 */
	public static Button getButtonAp(String key
			, AbstractFormPlugin plugin) {
		// Button bound to the plugin's view under the given key.
		Button button = new Button();
		button.setKey(key);
		button.setView(plugin.getView());
		return button;
	}

	/**
	 * 构造基础资料field
	 */
	public static BasedataEdit getBasedataEdit(String field, AbstractFormPlugin plugin) {
		// Shared builder for the base data family: single selection, shows the "name" property;
		// the dispatchers add the F7 listener afterwards.
		BasedataEdit basedataEdit = new BasedataEdit();
		basedataEdit.setKey(field);
		basedataEdit.setFieldKey(field);
		basedataEdit.setF7MultipleSelect(false);
		basedataEdit.setDisplayProp("name");
		basedataEdit.setView(plugin.getView());
		return basedataEdit;
	}

	/**
	 * 构造地址field
	 */
	public static AddressEdit getAddressEdit(String field, AbstractFormPlugin plugin) {
		// Same single-select setup as base data, with "name" as the display property.
		AddressEdit addressEdit = new AddressEdit();
		addressEdit.setKey(field);
		addressEdit.setFieldKey(field);
		addressEdit.setF7MultipleSelect(false);
		addressEdit.setDisplayProp("name");
		addressEdit.setView(plugin.getView());
		return addressEdit;
	}



	/**
	 * 构造图片prop
	 */
	public static PictureProp getPictureProp(String displayName
			, String apKey) {
		// apKey becomes the property name and displayName is wrapped in a LocaleString; like every
		// prop factory here it sets dbIgnore to true.
		PictureProp pictureProp = new PictureProp();
		pictureProp.setName(apKey);
		pictureProp.setDisplayName(new LocaleString(displayName));
		pictureProp.setDbIgnore(true);
		return pictureProp;
	}


	/**
	 * 构造行政区域prop
	 */
	public static AdminDivisionProp getAdminDivisionProp(String displayName
			, String apKey) {
		// Administrative division property named by apKey with dbIgnore set.
		AdminDivisionProp adminDivisionProp = new AdminDivisionProp();
		adminDivisionProp.setName(apKey);
		adminDivisionProp.setDisplayName(new LocaleString(displayName));
		adminDivisionProp.setDbIgnore(true);
		return adminDivisionProp;
	}

	public static MuliLangTextProp getMuliLangTextProp(String displayName
			, String apKey) {
		// One of only two prop factories that also set an alias, here to an empty string; the
		// other is getBasedataProp.
		MuliLangTextProp muliLangTextProp = new MuliLangTextProp();
		muliLangTextProp.setName(apKey);
		muliLangTextProp.setAlias("");
		muliLangTextProp.setDisplayName(new LocaleString(displayName));
		muliLangTextProp.setDbIgnore(true);
		return muliLangTextProp;
	}


	public static IntegerProp getIntegerProp(String displayName
			, String apKey) {
		// Integer property named by apKey with dbIgnore set.
		IntegerProp integerProp = new IntegerProp();
		integerProp.setName(apKey);
		integerProp.setDisplayName(new LocaleString(displayName));
		integerProp.setDbIgnore(true);
		return integerProp;
	}



	public static ComboProp getComboProp(String displayName
			, String apKey) {
		// Combo property named by apKey; no items are set here.
		ComboProp comboProp = new ComboProp();
		comboProp.setName(apKey);
		comboProp.setDisplayName(new LocaleString(displayName));
		comboProp.setDbIgnore(true);
		return comboProp;
	}


	public static BooleanProp getBooleanProp(String displayName
			, String apKey) {
		// Boolean property named by apKey with dbIgnore set.
		BooleanProp booleanProp = new BooleanProp();
		booleanProp.setName(apKey);
		booleanProp.setDisplayName(new LocaleString(displayName));
		booleanProp.setDbIgnore(true);
		return booleanProp;
	}

	public static DateProp getDateProp(String displayName
			, String apKey) {
		// Date property named by apKey with dbIgnore set.
		DateProp dateProp = new DateProp();
		dateProp.setName(apKey);
		dateProp.setDisplayName(new LocaleString(displayName));
		dateProp.setDbIgnore(true);
		return dateProp;
	}

	public static BigIntProp getBigIntProp(String displayName
			, String apKey) {
		// Big-integer property named by apKey with dbIgnore set.
		BigIntProp bigIntProp = new BigIntProp();
		bigIntProp.setName(apKey);
		bigIntProp.setDisplayName(new LocaleString(displayName));
		bigIntProp.setDbIgnore(true);
		return bigIntProp;
	}


	public static LongProp getLongProp(String displayName
			, String apKey) {
		// Long property named by apKey with dbIgnore set.
		LongProp longProp = new LongProp();
		longProp.setName(apKey);
		longProp.setDisplayName(new LocaleString(displayName));
		longProp.setDbIgnore(true);
		return longProp;
	}

	public static TextProp getTextProp(String displayName
			, String apKey) {
		// Text property named by apKey with dbIgnore set.
		TextProp textProp = new TextProp();
		textProp.setName(apKey);
		textProp.setDisplayName(new LocaleString(displayName));
		textProp.setDbIgnore(true);
		return textProp;
	}

	/**
	 * Builds a new base data property under apKey that points at the same base entity as
	 * entityProperty. It loads that entity's metadata to set the complex type and the reference id
	 * property, and copies the ref-id property name. The base entity id must resolve to metadata
	 * that has an "id" property.
	 */
	public static BasedataProp getBasedataProp( BasedataProp entityProperty
			, String displayName , String apKey) {
		MainEntityType complexType = EntityMetadataCache.getDataEntityType(entityProperty.getBaseEntityId());
		BasedataProp basedataProp = new BasedataProp();
		basedataProp.setName(apKey);

		basedataProp.setComplexType(complexType);
		basedataProp.setBaseEntityId(entityProperty.getBaseEntityId());
		// The reference id property is taken from the target entity's own "id" property, not from
		// entityProperty.
		basedataProp.setRefIdProp(complexType.getProperty("id"));
		basedataProp.setRefIdPropName(entityProperty.getRefIdPropName());
		basedataProp.setDisplayName(new LocaleString(displayName));
		basedataProp.setDbIgnore(true);
		basedataProp.setAlias("");
		return basedataProp;
	}








	/**
	 * 构建移动端控件
	 */
	public static void addGetControlForMobile(String key, String field, OnGetControlArgs arg
			, AbstractMobileFormDrawEdit abstractMobileFormDrawEdit){
		// Mobile counterpart of addGetControl. It has no custom hook and adds listeners without
		// casts, because AbstractMobileFormDrawEdit is accepted by the listener methods directly.
		// It routes I18nNameProp to the text edit and uses the mobile attachment builder.
		switch (key) {
			case "BasedataProp":
			case "OrgProp":
			case "MainOrgProp":
			case"CurrencyProp":
				BasedataEdit basedataEdit = getBasedataEdit(field,abstractMobileFormDrawEdit);
				// The base data, org, main-org and currency kinds share one single-select edit
				// with the mobile plugin as its F7 listener.
				basedataEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
				arg.setControl(basedataEdit);
				break;
			//国家级联城市
			case "CityProp":
				// getCityEdit casts the mobile plugin to AfterF7SelectListener and registers it
				// itself.
				CityEdit cityEdit = getCityEdit(field,abstractMobileFormDrawEdit);
				arg.setControl(cityEdit);
				break;
			//地址
			case "AddressProp":
				AddressEdit addressEdit = getAddressEdit(field,abstractMobileFormDrawEdit);
				arg.setControl(addressEdit);
				break;
			//查询对象
			case "QueryProp":
				queryPropControlForMobile(field, arg, abstractMobileFormDrawEdit);
				break;
			case "MulBasedataProp":
				MulBasedataEdit mulBasedataEdit = MulBasedataEdit(field,abstractMobileFormDrawEdit);
				mulBasedataEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
				arg.setControl(mulBasedataEdit);
				break;
			case "TextProp":
			case "MuliLangTextProp":
			case "TextAreaProp":
			case "I18nNameProp":
				// I18nNameProp shares this text branch on mobile, so its edit can still become a
				// telephone or email edit through getTextEdit's key checks.
				FieldEdit textEdit = getTextEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(textEdit);
				break;
			case "BigIntProp":
			case "LongProp":
			case "IntegerProp":
			case "DecimalProp":
				DecimalEdit decimalEdit = getDecimalEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(decimalEdit);
				break;
			case "AmountProp":
				AmountEdit amountEdit = getAmountEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(amountEdit);
				break;
			case "DateProp":
				DateEdit dateEdit = getDateEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(dateEdit);
				break;
			case "BooleanProp":
				FieldEdit fieldEdit = getFieldEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(fieldEdit);
				break;
			//下拉
			case "ComboProp":
				ComboEdit comboEdit = getComboEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(comboEdit);
				break;
			//行政区域
			case "AdminDivisionProp":
				AdminDivisionEdit adminDivisionEdit = getAdminDivisionEdit(field, abstractMobileFormDrawEdit);
				arg.setControl(adminDivisionEdit);
				break;
			//图片
			case "PictureProp":
				PictureEdit pictureEdit = getPictureEdit(field, abstractMobileFormDrawEdit);
				pictureEdit.addClickListener(abstractMobileFormDrawEdit);
				arg.setControl(pictureEdit);
				break;
			//附件面板
			case "AttachmentProp":
				// Same construction as the desktop attachment builder, but typed to the mobile
				// plugin so the upload listener needs no cast.
				AttachmentPanel attachmentPanelAp = getAttachmentEditForMobile(field, abstractMobileFormDrawEdit);
				attachmentPanelAp.addUploadListener(abstractMobileFormDrawEdit);
				arg.setControl(attachmentPanelAp);
				break;
			//历史
			case "HisModelBasedataProp":
				// Reads DRAWFIELD_TL like the desktop path, so the mobile caller must also set the
				// DTO before drawing a HisModelBasedataProp field.
				HisModelBasedataEdit hisModelBasedataEdit = getHisModelBasedataEdit(field, abstractMobileFormDrawEdit);
				hisModelBasedataEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
				arg.setControl(hisModelBasedataEdit);
				break;
			default:
				break;

		}
	}

	/**
	 * 移动端，查询对象
	 */
	private static void queryPropControlForMobile(String field, OnGetControlArgs arg,
												  AbstractMobileFormDrawEdit abstractMobileFormDrawEdit) {
		// Same QueryEdit setup as the desktop version, with the mobile plugin registered as F7
		// listener without a cast.
		BasedataEdit queryEdit = new QueryEdit();
		queryEdit.setKey(field);
		queryEdit.setFieldKey(field);
		queryEdit.setF7MultipleSelect(false);
		queryEdit.setDisplayProp("name");
		queryEdit.setView(abstractMobileFormDrawEdit.getView());
		queryEdit.addAfterF7SelectListener(abstractMobileFormDrawEdit);
		arg.setControl(queryEdit);
	}

	/**
	 * 移动端，添加附件面板
	 */
	private static AttachmentPanel getAttachmentEditForMobile(String field, AbstractMobileFormDrawEdit plugin) {
		// Attachment panel with only key and view; the mobile dispatcher attaches the upload
		// listener.
		AttachmentPanel attachmentPanel = new AttachmentPanel();
		attachmentPanel.setKey(field);
		attachmentPanel.setView(plugin.getView());
		return attachmentPanel;
	}

}
