/*
 * Stand-in for the Bmob cloud SDK (its server can't be had here): the cloud's tables and user
 * accounts are kept in memory by this class, one cloud per application that calls initialize, so
 * every new application (each Robolectric test) starts from an empty cloud. Stored records are
 * copies holding every field of their class; callbacks run at once.
 */
package cn.bmob.v3;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Bmob {
    private static Context application;
    private static final Map<String, Map<String, BmobObject>> tables = new LinkedHashMap<>();
    static String currentUserId;

    /**
     * appId is ignored here, while the SDK uses it to pick the cloud application.
     */
    public static void initialize(Context context, String appId) {
        Context app = context.getApplicationContext();
        if (app != application) {
            application = app;
            tables.clear();
            currentUserId = null;
        }
    }

    static Map<String, BmobObject> table(String name) {
        Map<String, BmobObject> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    static String newObjectId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** The class that an anonymous listener such as new FindListener<CloudProject>() {...} is typed with. */
    static Class<?> typeOf(Object listener) {
        return (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    static String tableOf(Class<?> type) {
        return newInstance(type).getTableName();
    }

    static BmobObject newInstance(Class<?> type) {
        try {
            return (BmobObject) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " can't be stored", e);
        }
    }

    /** A new T holding every field of source that T shares with it. */
    @SuppressWarnings("unchecked")
    static <T> T copy(BmobObject source, Class<T> type) {
        BmobObject target = newInstance(type);
        assign(source, target, true);
        return (T) target;
    }

    /** Copies the fields of the classes that both objects are; null values only when withNulls. */
    static void assign(BmobObject source, BmobObject target, boolean withNulls) {
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            if (!c.isInstance(source)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(source);
                    if (value != null || withNulls) {
                        f.set(target, value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The value of the named field of a stored record, or null when its class has none. */
    static Object fieldValue(Object record, String name) {
        for (Class<?> c = record.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(record);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
