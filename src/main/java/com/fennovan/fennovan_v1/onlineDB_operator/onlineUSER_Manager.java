/*
 * Manages the cloud user account through the Bmob SDK: sign-up, login, logout, password change and
 * a verification code. Credentials and the packagetoken live in the app_running_config that
 * callers pass in; local_USERconfig_registerUpdate fills them before register_FennovanUSER reads
 * them. Each cloud call reports back through a listener that sets a success flag and shows a
 * toast, so the flags hold the last completed result and read false until a call has finished.
 */
package com.fennovan.fennovan_v1.onlineDB_operator;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fennovan.fennovan_v1.Private_tools.JTUtils;
import com.fennovan.fennovan_v1.Private_tools.MD5_code;
import com.fennovan.fennovan_v1.localDB_operator.app_running_config;

public class onlineUSER_Manager {
    /**
     * Written only by the listeners, so they are stale until the matching asynchronous call
     * completes.
     */
    private boolean is_successful_login = false;
    private boolean is_successful_register = false;
    private boolean is_successful_changecode = false;
    public Context context;
    public TMPData tpd_node = new TMPData();

    public onlineUSER_Manager(Context context){
        this.context = context;
    }


    public void local_USERconfig_registerUpdate(String username,String password,app_running_config config){

        // A new token is made only while the config still holds the literal "null" placeholder; an
        // existing token is kept even when the password changes.
        if("null".equals(config.packagetoken)){
            config.packagetoken = makeNewpackagetoken(config.uid,password);
        }
        config.username = username;
        config.password = password;
    }
    /**
     * Turns sync on and records the current uid as old_uid.
     */
    public void openSyn_OK(app_running_config config){
        config.is_syn = true;
        config.old_uid = config.uid;
    }
    public void USERlogout(app_running_config config){
        BmobUser.logOut();
        config.recoveryDefault(false);
    }


    /**
     * Signs up with the username, password and packagetoken already stored in config, so the cloud
     * account carries the same token used to tag project rows. Any error sets the flag to false.
     */
    public void register_FennovanUSER(app_running_config config) {
        CloudUser cloudUser_tmp = new CloudUser();
        cloudUser_tmp.setUsername(config.username);
        cloudUser_tmp.setPassword(config.password);
        cloudUser_tmp.setPackagetoken(config.packagetoken);
        cloudUser_tmp.signUp(new SaveListener<CloudUser>() {
            @Override
            public void done(CloudUser cloudUser, BmobException e) {
                if(e==null){
                    setIs_successful_register(true);
                    Toast.makeText(context,"注册成功！",Toast.LENGTH_SHORT).show();
                }else{
                    setIs_successful_register(false);
                    Toast.makeText(context,"注册失败！用户名被占用",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }



    public void login_FennovanUSER(String username,String password){
        CloudUser cloudUser_tmp = new CloudUser();
        cloudUser_tmp.setUsername(username);
        cloudUser_tmp.setPassword(password);
        cloudUser_tmp.login(new SaveListener<CloudUser>() {
            @Override
            public void done(CloudUser cloudUser, BmobException e) {
                if(e == null){
                    setIs_successful_login(true);
                    Toast.makeText(context,"登录成功！",Toast.LENGTH_SHORT).show();
                }else{
                    setIs_successful_login(false);
                    Toast.makeText(context,"登录失败！" ,Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    public boolean is_login_currentUSER(){
        if(BmobUser.isLogin()){
            return true;
        }return false;
    }


    public void change_code(String new_code){
        CloudUser cloudUser_tmp = BmobUser.getCurrentUser(CloudUser.class);
        cloudUser_tmp.setPassword(new_code);
        cloudUser_tmp.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(e==null){
                    setIs_successful_changcode(true);
                    Toast.makeText(context,"修改密码成功！",Toast.LENGTH_SHORT).show();
                }else{
                    setIs_successful_changcode(false);
                    Toast.makeText(context,"修改密码失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores a 5-character random code in tpd_node and saves it to the cloud. A failed save only
     * shows a toast; the code stays in memory.
     */
    public void generate_vertifycode(String username){
        String code;
        code = JTUtils.getRandomString(5);
        tpd_node.setTmpcode(code);
        tpd_node.setUsername(username);
        tpd_node.setIs_effect(true);
        tpd_node.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if(e!=null){
                    Toast.makeText(context,"验证码保存失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Checks against the code held in memory in tpd_node, not the saved record. The reference test
     * lets two nulls match, and equals decides otherwise.
     */
    public boolean is_vertifyCode(String code){
        if(code==tpd_node.getTmpcode() || (code!=null && code.equals(tpd_node.getTmpcode()))){
            return true;
        }return false;
    }



    /**
     * Token is the MD5_code digest of uid and password concatenated, so uid "u1" with password
     * "pw" digests "u1pw".
     */
    public String makeNewpackagetoken(String uid,String code){
        return MD5_code.digest(uid + code);
    }



    public void setIs_successful_login(boolean is_successful_login){
        this.is_successful_login = is_successful_login;
    }
    public boolean get_Is_successful_login(){
        return this.is_successful_login;
    }
    public void setIs_successful_register(boolean is_successful_register){
        this.is_successful_register = is_successful_register;
    }
    public boolean get_Is_successful_register() {
        return this.is_successful_register;
    }
    public void setIs_successful_changcode(boolean is_successful_changecode){
        this.is_successful_changecode = is_successful_changecode;
    }

    public boolean get_Is_successful_changecode(){
        return this.is_successful_changecode;
    }
}
