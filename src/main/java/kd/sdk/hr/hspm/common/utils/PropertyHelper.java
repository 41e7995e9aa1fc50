/*
 * Scans the designer fields read for the drawn field's original page, in their returned order, and
 * returns the first whose key equals the drawn field's key, or null if none does.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.commonfield.Field;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * 字段元数据工具
 */
public class PropertyHelper {

    /**
     * 绘制字段在原页面设计器中的字段，未找到时为null
     */
    public static Field getField(DrawFormFieldDto drawFormFieldDto) {
        for (Field field : MetadataDao.readDesignerFields(drawFormFieldDto.getOrigPageId())) {
            if (drawFormFieldDto.getKey().equals(field.getKey())) {
                return field;
            }
        }
        return null;
    }
}
