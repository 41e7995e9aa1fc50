// Stands in for the host platform's QFilter: a condition "property cp value", chained with and/or, evaluated here on stand-in rows.
package kd.bos.orm.query;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Unlike the host's QFilter, which the ORM turns into a database query, this stub tests each row
 * in memory and compares values by id or long value as text, so an Integer 7, a Long 7 and a row
 * whose id is 7 all match.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<String> ops = new ArrayList<>();
    private final List<QFilter> nested = new ArrayList<>();

    /** cp is "=" or "in"; a property the row lacks stands for itself, so "1" = 1 matches every row. */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    /** Adds the condition to this filter, which is applied after the ones chained before it. */
    public QFilter and(QFilter filter) {
        ops.add("and");
        nested.add(filter);
        return this;
    }

    public QFilter or(QFilter filter) {
        ops.add("or");
        nested.add(filter);
        return this;
    }

    /** Whether the row meets the filter: the chain is applied left to right. */
    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (int i = 0; i < nested.size(); i++) {
            result = "and".equals(ops.get(i)) ? result && nested.get(i).test(row) : result || nested.get(i).test(row);
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        // The host's QFilter also takes operators such as ">" or "like"; this stub evaluates only
        // "=" and "in" and throws on the rest.
        if (!"=".equals(cp) && !"in".equals(cp)) {
            throw new UnsupportedOperationException("the stand-in knows no operator " + cp);
        }
        if (value == null) {
            return false;
        }
        Object left = row.containsProperty(property.split("\\.")[0]) ? row.get(property) : property;
        Collection<?> rights = "in".equals(cp) ? (Collection<?>) value : Collections.singleton(value);
        Set<String> wanted = rights.stream().map(QFilter::key).collect(Collectors.toSet());
        Collection<?> lefts = left instanceof Collection ? (Collection<?>) left : Collections.singleton(left);
        return lefts.stream().anyMatch(item -> item != null && wanted.contains(key(item)));
    }

    private static String key(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getLong("id"));
        }
        if (value instanceof Number) {
            return String.valueOf(((Number) value).longValue());
        }
        return String.valueOf(value);
    }

    public String toSerializedString() {
        return toJson().toJSONString();
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("p", property);
        json.put("c", cp);
        json.put("v", value);
        JSONArray chain = new JSONArray();
        for (int i = 0; i < nested.size(); i++) {
            chain.add(new JSONObject().fluentPut("o", ops.get(i)).fluentPut("f", nested.get(i).toJson()));
        }
        json.put("n", chain);
        return json;
    }

    public static QFilter fromSerializedString(String text) {
        return fromJson(JSON.parseObject(text));
    }

    private static QFilter fromJson(JSONObject json) {
        QFilter filter = new QFilter(json.getString("p"), json.getString("c"), json.get("v"));
        for (Object item : json.getJSONArray("n")) {
            JSONObject link = (JSONObject) item;
            filter.ops.add(link.getString("o"));
            filter.nested.add(fromJson(link.getJSONObject("f")));
        }
        return filter;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        for (int i = 0; i < nested.size(); i++) {
            text.append(' ').append(ops.get(i).toUpperCase()).append(" (").append(nested.get(i)).append(')');
        }
        return text.toString();
    }
}
