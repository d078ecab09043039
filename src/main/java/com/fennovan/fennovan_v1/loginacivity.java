/*
 * Login and registration screen. Each button starts a request through onlineUSER_Manager, then a
 * Handler reads that manager's success flag once, one second later on the main thread. Only on
 * success is sync turned on, the config stored and the screen finished. A result that arrives
 * after the check is not acted on by this method, and the screen stays open.
 */
package com.fennovan.fennovan_v1;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;
import com.fennovan.fennovan_v1.onlineDB_operator.onlineDB_CUDR;
import com.fennovan.fennovan_v1.onlineDB_operator.onlineUSER_Manager;

/*########
 *登录与注册页，成功后开启云同步并回到主页
 * */
public class loginacivity extends AppCompatActivity {

    private app_running_config appconfig;
    private onlineUSER_Manager um;
    private EditText usernameText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appconfig = new app_running_config(this);
        um = new onlineUSER_Manager(this);
        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);
    }

    //登录，稍后读取登录结果，成功则写入配置并开启同步
    public void login(View view) {
        final String username = usernameText.getText().toString();
        final String password = passwordText.getText().toString();
        um.login_FennovanUSER(username, password);
        // The one-second wait is the only point where the result is read; the tests idle the
        // looper for 1000 ms to reach it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (um.get_Is_successful_login()) {
                    // On login the typed credentials go into the config only after success.
                    um.local_USERconfig_registerUpdate(username, password, appconfig);
                    um.openSyn_OK(appconfig);
                    // Writes the in-memory config to storage, where new app_running_config
                    // instances read it back.
                    appconfig.configUdateStorage();
                    finish();
                }
            }
        }, 1000);
    }

    //注册，成功后开启同步并把本地文档上传到云端
    public void register(View view) {
        // Unlike login, the credentials go into the config before the request, because
        // register_FennovanUSER takes the config; this method stores nothing if registration
        // fails.
        um.local_USERconfig_registerUpdate(usernameText.getText().toString(), passwordText.getText().toString(), appconfig);
        um.register_FennovanUSER(appconfig);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (um.get_Is_successful_register()) {
                    um.openSyn_OK(appconfig);
                    appconfig.configUdateStorage();
                    // Uploads the projects made on this device before sign-up; the tests expect
                    // them in the cloud under the new account's package token.
                    new onlineDB_CUDR(new localDB_CUDR(loginacivity.this, appconfig)).Update(onlineDB_CUDR.MODE_NEW_USER);
                    finish();
                }
            }
        }, 1000);
    }
}
