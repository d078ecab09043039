/*
 * Stand-in for the Bmob SDK's BmobUser (see Bmob.java): accounts of the table _User, with sign
 * up, log in and the signed-in user.
 */
package cn.bmob.v3;

import android.text.TextUtils;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
    private String username;
    private String password;

    public BmobUser() {
        setTableName("_User");
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private static BmobUser find(String username) {
        for (BmobObject o : Bmob.table("_User").values()) {
            if (((BmobUser) o).username.equals(username)) {
                return (BmobUser) o;
            }
        }
        return null;
    }

    //注册：用户名或密码为空、用户名已被占用时失败；成功后即为当前用户
    @SuppressWarnings("unchecked")
    public <T> void signUp(SaveListener<T> listener) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            listener.done(null, new BmobException("username or password is empty"));
        } else if (find(username) != null) {
            listener.done(null, new BmobException("username '" + username + "' already taken"));
        } else {
            store();
            Bmob.currentUserId = getObjectId();
            listener.done((T) getCurrentUser(Bmob.typeOf(listener)), null);
        }
    }

    //登录：用户不存在或密码错误时失败
    @SuppressWarnings("unchecked")
    public <T> void login(SaveListener<T> listener) {
        BmobUser stored = find(username);
        if (stored == null || TextUtils.isEmpty(password) || !password.equals(stored.password)) {
            listener.done(null, new BmobException("username or password incorrect"));
        } else {
            Bmob.currentUserId = stored.getObjectId();
            listener.done((T) getCurrentUser(Bmob.typeOf(listener)), null);
        }
    }

    public static void logOut() {
        Bmob.currentUserId = null;
    }

    public static boolean isLogin() {
        return Bmob.currentUserId != null;
    }

    /**
     * The signed-in user lives only in memory here and is lost with a new application; the SDK
     * keeps it cached on the device between launches.
     */
    public static <T> T getCurrentUser(Class<T> type) {
        BmobObject stored = isLogin() ? Bmob.table("_User").get(Bmob.currentUserId) : null;
        return stored == null ? null : Bmob.copy(stored, type);
    }
}
