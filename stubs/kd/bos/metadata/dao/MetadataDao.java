// Stands in for the host platform's designer metadata store: a form's designer fields, of the "designer" type the stand-in data gives each field.
package kd.bos.metadata.dao;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.standin.StandInData;

public class MetadataDao {

    public static List<Field> readDesignerFields(String formNumber) {
        List<Field> fields = new ArrayList<>();
        JSONObject specs = StandInData.entity(formNumber).getJSONObject("fields");
        for (String key : specs.keySet()) {
            String designer = specs.getJSONObject(key).getString("designer");
            try {
                Field field = designer == null ? new Field()
                        : (Field) Class.forName(Field.class.getPackage().getName() + "." + designer).newInstance();
                field.setKey(key);
                fields.add(field);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("unknown designer field type " + designer, e);
            }
        }
        return fields;
    }
}
