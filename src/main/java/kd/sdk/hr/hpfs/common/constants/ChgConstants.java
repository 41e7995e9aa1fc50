/*
 * Holds shared constants for the change module. These include string keys for parameters and
 * fields, entity numbers prefixed hpfs_ or hbss_, operation status names, and numeric ids for
 * change tactics and change events. Interface fields are implicitly public, static and final, so
 * the explicit modifiers on some members change nothing. PerChgEmpSuprelHelper compares its
 * chgEvent argument against the CHG_EVENTID values to choose between the quit/retire and transfer
 * behaviour.
 */
package kd.sdk.hr.hpfs.common.constants;

public interface ChgConstants {

    /**
     * This key carries explicit modifiers; the bare declarations below behave exactly the same.
     */
    public static final String CHANGE_OBJECT = "chgobject";
    /**
     * 异动策略
     */
    public static final String CHANGE_TACTIC = "chgtactic";


    String TACTIC = "tactic";

    String CHANGE_ACTION = "chgaction";

    String APPLICABLE_STAGE = "applicablestage";

    String IS_CORE_RULE = "iscorerule";

    String CHANGE_STRATEGY = "chgstrategy";
    /**
     * 异动规则
     */
    String CHANGE_RULE = "chgrule";

    String CHANGE_CATEGORY = "chgcategory";

    /**
     * CHANGE_DATA and DATA both hold "data", so either resolves to the same key.
     */
    String CHANGE_DATA = "data";

    String BLANK = "";

    String PARAMS = "params";

    String PARAM = "param";

    String CALL_BACK = "callback";

    String FIELD = "field";

    String FIELDS = "fields";

    String FILE_MAPPING = "filemapping";

    String MAPPING = "mapping";
    /**
     * 异动内容
     */
    String CHG_FILE = "chgfile";
    /**
     * 异动类型
     */
    String CHG_TYPE = "chgtype";

    String ENTITY_SOURCE = "entitysource";

    String FIELD_SOURCE = "fieldsource";

    String VALUE_FIXED = "valuefixed";

    String FIXED_DATA = "fixedData";

    String ROW = "row";

    String CUSTOM_ENTRY_ENTITY = "customentryentity";

    String IS_CONFIGURED = "isconfigured";

    String CLASS = "class";
    /**
     * This duplicates CHANGE_DATA; either constant can be used wherever "data" is expected.
     */
    String DATA = "data";
    String COMBO = "combo";
    String TEXT = "text";
    String BASE_ENTITY_ID = "baseEntityId";
    String LIMIT_TYPE = "limittype";

    String CHG_MODE = "chgmode";

    String FLOW_TYPE = "flowtype";
    String INDEX = "index";
    String ID_BEFORE = "idBefore";
    String ID_AFTER = "idAfter";
    String ACTION_TYPE_ID = "actiontype_id";
    String ACTION_TYPE = "actiontype";
    String ACTION_ID = "action_id";
    String ACTION = "action";
    String BUSINESS_DO_ADMIN = "businessdomain";
    String DESCRIPTION = "description";
    String HRCS = "hrcs";
    String IHRCS_MSG_SERVICE = "IHRCSMsgService";
    String SAVE_ACTION_TYPE_DY = "saveActionTypeDy";
    String SAVE_ACTION_DY = "saveActionDy";
    /**
     * These hpfs_-prefixed names differ from the unprefixed CHANGE_STRATEGY, CHANGE_ACTION and
     * CHANGE_RULE keys above. Swapping one for the other changes which name a caller looks up.
     */
    String CHG_STRATEGY = "hpfs_chgstrategy";
    String CHG_ACTION = "hpfs_chgaction";
    String CHG_RULE = "hpfs_chgrule";
    String CHG_STRATEGY_CONFIG = "hpfs_chgstrategyconfig";
    String CHG_STRATEGY_NUMBER = "hpfs_affstrategy";
    String CHG_STRATEGY_CONFIG_ENTRY = "hpfs_affstrategyentry";
    String CHG_RULE_CONFIG = "hpfs_chgruleconfig";
    String CHG_RULE_CONFIG_ENTRY = "hpfs_chgconfigentry";
    String HPFS_CHG_GUIDE_CONFIG = "hpfs_chgguideconfig";
    String HPFS_CHG_PLUGIN = "hpfs_chgplugin";
    String HPFS_CHG_CATEGORY = "hpfs_chgcategory";
    String BOS_OBJECT_TYPE = "bos_objecttype";
    String CHG_RECORD_ENTRY = "hpfs_chgrecordentry";
    String HPFS_CHGTACTIC = "hpfs_chgtactic";
    String HBSS_ACTION_TYPE = "hbss_actiontype";
    String HBSS_ACTION = "hbss_action";
    /**
     * The domain id is stored as a String, so it has to be compared as text, not as a number.
     */
    String HBSS_DOMAIN_ID = "103010";
    String OPERATION_STATUS_ADD_NEW = "addnew";
    String OPERATION_STATUS_MODIFY = "modify";
    String OPERATION_STATUS_VIEW = "view";
    String OPERATION_STATUS_DUPLICATE = "duplicate";
    /**
     * opKey
     */
    String OPERATION_ONKEY_EXPORT = "onekeyexport";
    String INHERIT_PATH = "inheritpath";

    String POS_TYPE = "postype";

    /**
     * The value is a boxed Long. Comparing it with == against another Long object tests identity,
     * so use equals or unbox it first.
     */
    Long MAIN_POST_TYPE = 1010L;

    String UN_COMMITTED_TRANS = "uncommittedtrans";

    String BUTTON_AP = "buttonap";

    String CALLER = "caller";

    String MUST_ALL_SUCCESS = "mustAllSuccess";

    String SYNCBOSUSER = "syncBosUser";
    String CHGACTIONID = "chgActionId";
    String EVENT_ID = "eventId";
    String ENTITY_NUMBER = "entitynumber";
    String NEW_DYNAMIC_OBJECTS = "newDynamicObjects";

    // 异动策略id
    long TACTIC_INVALID_LABOR_RECORD_SINGLE = 1290L;
    /**
     * Tactic ids are primitive longs, so == compares their values directly, unlike MAIN_POST_TYPE.
     */
    long TACTIC_UPDATE_LABOR_RECORD_ALL = 1300L;
    long TACTIC_UPDATE_JOB_REL_ALL = 1330L;
    long TACTIC_INVALID_ER_MAN_FILE_ALL = 1140L;
    long TACTIC_INVALID_EMP_POS_ORG_REL_ALL = 1130L;
    long TACTIC_INVALID_CMP_EMP_ALL = 1100L;
    long TACTIC_UPDATE_BASE_LOCATION_ALL = 1340L;
    long TACTIC_UPDATE_CONT_WORK_ALL = 1350L;
    long TACTIC_UPDATE_WORK_CAL_REL_ALL = 1360L;
    long TACTIC_UPDATE_EMP_CADRE_ALL = 2710L;

    String HPFS_SWITCH_MENU_CONFIG = "hpfs_switch_menu_config";
    // 原旧菜单值
    String HPFS_SWITCH_MENU_CONFIG_OLD_VALUE = "0";
    // 新菜单
    String HPFS_SWITCH_MENU_CONFIG_NEW_VALUE = "1";

    /**
     * 异动离职事件id
     */
    long CHG_EVENTID_QUIT = 1070L;

    /**
     * 异动失效处理事件id
     */
    long CHG_EVENTID_DISPRE = 1050L;
    /**
     * 异动调岗
     */
    long CHG_EVENTID_TRANSFER = 1020L;
    /**
     * 异动退休
     */
    long CHG_EVENTID_RETIRE = 1080L;
}
