/*
 * Settings screen for the signed-in account. It shows the user name from the stored config,
 * displays a verification code generated on the device, changes the password only when the typed
 * code matches, and signs out. As with login, a password change reads the manager's success flag
 * once after one second before saving the new password into the config.
 */
package com.fennovan.fennovan_v1;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.onlineDB_operator.onlineUSER_Manager;

/*########
 *设置页：当前用户，凭验证码修改密码，退出登录
 * */
public class settings_activity extends AppCompatActivity {

    private app_running_config appconfig;
    private onlineUSER_Manager um;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        appconfig = new app_running_config(this);
        um = new onlineUSER_Manager(this);
        ((TextView) findViewById(R.id.settings_username)).setText("当前用户：" + appconfig.username);
    }

    //生成验证码；没有邮件或短信服务，直接显示出来
    public void getcode(View view) {
        um.generate_vertifycode(appconfig.username);
        ((TextView) findViewById(R.id.settings_code)).setText("验证码：" + um.tpd_node.getTmpcode());
    }

    //验证码正确才修改密码，成功后保存新密码
    public void changecode(View view) {
        String code = ((EditText) findViewById(R.id.settings_codeinput)).getText().toString();
        final String newpassword = ((EditText) findViewById(R.id.settings_newpassword)).getText().toString();
        // The check comes before any request, so a wrong code leaves the stored password
        // untouched.
        if (!um.is_vertifyCode(code)) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        um.change_code(newpassword);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (um.get_Is_successful_changecode()) {
                    // The config takes the new password only when the manager reports success.
                    appconfig.password = newpassword;
                    appconfig.configUdateStorage();
                }
            }
        }, 1000);
    }

    //退出登录，恢复默认配置，回到主页
    public void logout(View view) {
        // Storing the config right after USERlogout is what later screens read back: the tests
        // find user name default and sync off.
        um.USERlogout(appconfig);
        appconfig.configUdateStorage();
        finish();
    }
}
