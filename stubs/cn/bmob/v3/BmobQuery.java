/*
 * Stand-in for the Bmob SDK's BmobQuery (see Bmob.java): equality conditions, joined with and,
 * over the stored records of the table of T, fields compared by value.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BmobQuery<T> {
    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private final List<BmobQuery<T>> allOf = new ArrayList<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public BmobQuery<T> and(List<BmobQuery<T>> queries) {
        allOf.addAll(queries);
        return this;
    }

    private boolean matches(BmobObject record) {
        for (Map.Entry<String, Object> e : equalTo.entrySet()) {
            if (!Objects.equals(Bmob.fieldValue(record, e.getKey()), e.getValue())) {
                return false;
            }
        }
        for (BmobQuery<T> q : allOf) {
            if (!q.matches(record)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(FindListener<T> listener) {
        Class<T> type = (Class<T>) Bmob.typeOf(listener);
        List<T> found = new ArrayList<>();
        // Finds every matching record at once, with no server call; the listener runs before
        // findObjects returns.
        for (BmobObject record : Bmob.table(Bmob.tableOf(type)).values()) {
            if (matches(record)) {
                found.add(Bmob.copy(record, type));
            }
        }
        listener.done(found, null);
    }

    @SuppressWarnings("unchecked")
    public void getObject(String objectId, QueryListener<T> listener) {
        Class<T> type = (Class<T>) Bmob.typeOf(listener);
        BmobObject record = Bmob.table(Bmob.tableOf(type)).get(objectId);
        if (record == null) {
            listener.done(null, new BmobException("object not found for " + objectId));
        } else {
            listener.done(Bmob.copy(record, type), null);
        }
    }
}
