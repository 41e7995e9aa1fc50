/*
 * Creates empty hrpi_empsuprel rows and loads existing ones matching one caller-built filter, both
 * through BusinessDataServiceHelper with the entity name fixed here.
 */
package kd.sdk.hr.hpfs.business.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 上下级汇报关系 hrpi_empsuprel
 */
public class EmpSuprelRepository {

    private static final String ENTITY_NAME = "hrpi_empsuprel";

    public static DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
    }

    public static DynamicObject[] queryEmpSuprelByCustomerQFilter(QFilter qFilter) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, new QFilter[]{qFilter});
    }
}
