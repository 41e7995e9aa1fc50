// Stand-in for the host platform's database and metadata store: loads entity metadata, rows, the current user and permissions from one JSON file.
package kd.bos.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;

/**
 * The data file is the resource {@code /standin-data.json} (stubs/standin-data.json), or the file or
 * resource named by the system property {@code standin.data}; tests may load their own with {@link #load}.
 */
public final class StandInData {

    private static JSONObject source;
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private static long currentUserId;

    private StandInData() {
    }

    /** Loads a data file: a path on disk, else a classpath resource. */
    public static synchronized void load(String name) {
        try (InputStream in = Files.exists(Paths.get(name)) ? Files.newInputStream(Paths.get(name))
                : StandInData.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalArgumentException("stand-in data not found: " + name);
            }
            use(JSON.parseObject(in, JSONObject.class, Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each load replaces every type and row held before, so rows added between loads are dropped,
     * unlike a database, which keeps them.
     */
    private static void use(JSONObject json) {
        source = json;
        TYPES.clear();
        ROWS.clear();
        JSONObject entities = json.getJSONObject("entities");
        for (String name : entities.keySet()) {
            TYPES.put(name, buildType(name, entities.getJSONObject(name).getJSONObject("fields")));
        }
        long maxId = 0;
        for (String name : entities.keySet()) {
            List<DynamicObject> rows = new ArrayList<>();
            JSONArray jsonRows = entities.getJSONObject(name).getJSONArray("rows");
            for (int i = 0; jsonRows != null && i < jsonRows.size(); i++) {
                DynamicObject row = toRow(TYPES.get(name), jsonRows.getJSONObject(i));
                maxId = Math.max(maxId, row.getLong("id"));
                rows.add(row);
            }
            ROWS.put(name, rows);
        }
        // New ids continue one above the highest loaded id: rows with ids 3 and 7 make nextId give
        // 8, then 9, so new ids stay above every loaded one.
        NEXT_ID.set(maxId + 1);
        currentUserId = json.getLongValue("currentUser");
    }

    private static MainEntityType buildType(String name, JSONObject fields) {
        Map<String, IDataEntityProperty> props = new LinkedHashMap<>();
        LongProp id = new LongProp();
        id.setName("id");
        props.put("id", id);
        for (String key : fields.keySet()) {
            JSONObject spec = fields.getJSONObject(key);
            FieldProp prop = spec.toJavaObject(propClass(spec.getString("type")));
            prop.setName(key);
            prop.setDisplayName(new LocaleString(spec.getString("label")));
            if (prop instanceof EntryProp) {
                ((EntryProp) prop).setItemType(buildType(key, spec.getJSONObject("fields")));
            }
            props.put(key, prop);
        }
        return new MainEntityType(name, props);
    }

    private static Class<? extends FieldProp> propClass(String type) {
        for (String pkg : new String[]{"kd.bos.entity.property.", "kd.bos.ext.hr.entity.property."}) {
            try {
                return Class.forName(pkg + type).asSubclass(FieldProp.class);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("unknown property type " + type);
    }

    private static DynamicObject toRow(MainEntityType type, JSONObject json) {
        DynamicObject row = new DynamicObject(type);
        for (String key : json.keySet()) {
            IDataEntityProperty prop = type.getProperties().get(key);
            Object value = json.get(key);
            if (prop instanceof EntryProp) {
                DynamicObjectCollection entries = row.getDynamicObjectCollection(key);
                for (Object item : (JSONArray) value) {
                    entries.add(toRow(((EntryProp) prop).getItemType(), (JSONObject) item));
                }
                continue;
            }
            if (prop instanceof DateProp) {
                value = TypeUtils.castToDate(value);
            }
            row.set(key, value);
        }
        return row;
    }

    public static synchronized MainEntityType type(String entityName) {
        ensureLoaded();
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entityName);
        }
        return type;
    }

    public static synchronized List<DynamicObject> rows(String entityName) {
        type(entityName);
        return ROWS.get(entityName);
    }

    /** The row of an entity with this id, or null. */
    public static DynamicObject find(String entityName, Object id) {
        long key = TypeUtils.castToLong(id);
        for (DynamicObject row : rows(entityName)) {
            if (row.getLong("id") == key) {
                return row;
            }
        }
        return null;
    }

    /** The raw JSON of an entity's definition: its app, fields and rows. */
    public static synchronized JSONObject entity(String entityName) {
        type(entityName);
        return source.getJSONObject("entities").getJSONObject(entityName);
    }

    /** A user's permissions: "orgdesign" and "orgteam", as the data file has them. */
    public static synchronized JSONObject permissions(long userId) {
        ensureLoaded();
        JSONObject perms = source.getJSONObject("permissions");
        JSONObject userPerms = perms == null ? null : perms.getJSONObject(String.valueOf(userId));
        return userPerms == null ? new JSONObject() : userPerms;
    }

    public static synchronized long currentUserId() {
        ensureLoaded();
        return currentUserId;
    }

    public static synchronized void setCurrentUserId(long userId) {
        ensureLoaded();
        currentUserId = userId;
    }

    public static long nextId() {
        ensureLoaded();
        return NEXT_ID.getAndIncrement();
    }

    private static synchronized void ensureLoaded() {
        // The data file is read on first use only, so a test that calls load beforehand decides
        // what data every later call sees.
        if (source == null) {
            load(System.getProperty("standin.data", "/standin-data.json"));
        }
    }
}
