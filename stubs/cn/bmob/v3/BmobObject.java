/*
 * Stand-in for the Bmob SDK's BmobObject (see Bmob.java): a record of the table named after its
 * class, saved and updated in the in-memory cloud.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {
    private String objectId;
    private String tableName;
    private BmobACL ACL;

    public BmobObject() {
        tableName = getClass().getSimpleName();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public BmobACL getACL() {
        return ACL;
    }

    public void setACL(BmobACL ACL) {
        this.ACL = ACL;
    }

    //新建一条记录，返回其objectId
    public void save(SaveListener<String> listener) {
        // Storing and the callback both happen before save returns; the SDK calls back only after
        // a server round trip.
        store();
        listener.done(objectId, null);
    }

    void store() {
        objectId = Bmob.newObjectId();
        Bmob.table(tableName).put(objectId, Bmob.copy(this, getClass()));
    }

    //用本对象已设置（非null）的字段更新那条记录
    public void update(String objectId, UpdateListener listener) {
        BmobObject stored = objectId == null ? null : Bmob.table(tableName).get(objectId);
        if (stored == null) {
            listener.done(new BmobException("object not found for " + objectId));
            return;
        }
        Bmob.assign(this, stored, false);
        stored.objectId = objectId;
        listener.done(null);
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }
}
