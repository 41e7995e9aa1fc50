package kd.sdk.hr.hpfs.common.constants;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 人员档案服务基础常量类
 */
public interface HPFSConstants {
    /**
     * 应用号 hpfs
     */
    String APP_NUMBER = "hpfs";
    /**
     * 人员档案业务服务类
     */
    String IHPFS_PERSON_FLOW_SERVICE = "IHPFSPersonFlowService";
    /**
     * 生成人员流程
     */
    String GENERATE_PERSON_FLOW = "generatePersonFlow";
    /**
     * 个人异动业务服务类
     */
    String IHPFS_PERSON_CHG_SERVICE = "IHPFSPersonChgService";
    /**
     * 校验
     */
    String CROSS_VALIDATE = "crossValidate";
    /**
     * 批量校验
     */
    String CROSS_VALIDATE_BATCH = "crossValidateBatch";
    /**
     * 获取校验单据信息
     */
    String GET_CROSS_VALIDATE_BILLS = "getCrossValidateBills";
    /**
     * 根据业务日志id获取异动单据信息
     */
    String GET_CHGINFO_BY_RECORDID = "getChgInfoByRecordId";
    /**
     * 根据行为id获取异动规则
     */
    String GET_CHGRULE_BY_ACTIONIDS = "getChgRuleByActionIds";
    /**
     * 外部调用，根据业务日志id获取异动明细数据
     */
    String GET_CHGINFODETAIL_BY_RECORDID = "getChgInfoDetailByRecordId";
    /**
     * 外部获取异动结果参数
     */
    String GET_ACTION_RES_BY_BILL = "getActionResByBill";
    /**
     * 外部异动执行接口
     */
    String EXECUTE_ACTION_PERSONAL_CHANGE = "executeActionPersonalChange";
    /**
     * 外部异动执行接口同步实现
     */
    String GET_ACTION_PERSONAL_CHANGE = "getActionPersonalChange";
    /**
     * 需要屏蔽隐私的属性
     */
    List<String> HR_PRIVACY_PROPERTIES = Lists.newArrayList("aphone", "aemail",
            "bphone", "bemail", "phone", "email", "certificatenumber", "File",
            "file", "imageData", "phones", "lastname", "firstname", "fullname", "firstnameen",
            "lastnameen", "birthdate", "percardname", "PHOTO_JPG", "fileName", "major", "schoolrecord",
            "degreenumber", "graauthcode", "diplomanumber", "isforeignstudent", "PHOTO_NO", "DOCID", "headsculpture");
}
