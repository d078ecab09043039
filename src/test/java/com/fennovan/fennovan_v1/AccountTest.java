/*
 * Robolectric tests of the login and settings screens that the main screen's third bottom tab
 * opens. Each test starts MainActivity, taps the tab, checks which activity the intent names,
 * stops the main screen and builds that activity from the intent. It then types into fields and
 * clicks buttons, idling the main looper one second so the screens' delayed result checks run.
 * Results are read from toasts, whether the screen is finishing, a freshly loaded
 * app_running_config and the Bmob cloud data.
 */
package com.fennovan.fennovan_v1;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudProject;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.BmobUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 16 to 19: the third tab's login and settings screens. */
public class AccountTest extends AppTestBase {

    /** The screen that the main screen's third tab opens, started by its intent over the stopped main screen. */
    private <T extends Activity> T thirdTab(MainActivity main, Class<T> expected) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_notifications, 0);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and checked by class name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The main screen is stopped as if left, so later tests can restart it to make it reload
        // the stored config.
        controller.pause().stop();
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        // One second of idle lets the screens' 1000 ms delayed checks run; with less, the
        // assertions would see no outcome yet.
        screen.findViewById(id).performClick();
        idle(1000);
    }

    private loginacivity loginScreen(String username, String password) {
        loginacivity login = thirdTab(startMain(), loginacivity.class);
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        return login;
    }

    @Test
    public void registerSignsUpTurnsSyncOnAndUploadsTheLocalProjects() {
        loginacivity login = loginScreen("carol", "pw-c");
        // Added after the login screen opens but before registering, so the project exists locally
        // when registration triggers the upload.
        addProject("本地文档", "mp", "{\"color\":\"#22B998\",\"nodes\":[]}");//made on this device before signing up
        click(login, R.id.register_btn);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        // Brings the stopped main screen back so that it reads the config the login screen stored.
        controller.restart().start().resume();
        idle(0);
        app_running_config config = configOf(controller.get());
        assertTrue(config.is_syn);
        assertEquals("carol", config.username);
        // The package token must be a real value, neither empty nor the text "null", and must
        // equal the one saved on the cloud user.
        assertFalse(config.packagetoken.isEmpty());
        assertFalse("null".equals(config.packagetoken));
        assertEquals(config.packagetoken, BmobUser.getCurrentUser(CloudUser.class).getPackagetoken());
        // Only projects under this token are counted, which ties the upload to the new account.
        List<CloudProject> uploaded = cloudProjects(config.packagetoken);
        assertEquals(1, uploaded.size());
        assertEquals("本地文档", uploaded.get(0).getDoctitle());
        assertEquals("carol", uploaded.get(0).getUsername());
    }

    @Test
    public void registerWithATakenNameFails() {
        // The name is taken in the cloud beforehand, so registering it again must fail.
        signUp("dave", "pw-d", "tok-d");
        loginacivity login = loginScreen("dave", "other");
        click(login, R.id.register_btn);
        assertEquals("注册失败！用户名被占用", ShadowToast.getTextOfLatestToast());
        // The screen stays open because the delayed check saw no success, and the freshly loaded
        // config shows sync was not stored as on.
        assertFalse(login.isFinishing());
        assertFalse(new app_running_config(app).is_syn);
    }

    @Test
    public void loginWithTheRightPasswordOnly() {
        signUp("erin", "pw-e", "tok-e");
        loginacivity login = loginScreen("erin", "wrong");
        click(login, R.id.login_btn);
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(new app_running_config(app).is_syn);

        // The same screen is retried; the second click schedules a new delayed check.
        type(login, R.id.login_password, "pw-e");
        click(login, R.id.login_btn);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        app_running_config stored = new app_running_config(app);
        assertTrue(stored.is_syn);
        assertEquals("erin", stored.username);
        // The typed password is stored only after a successful login.
        assertEquals("pw-e", stored.password);
    }

    @Test
    public void passwordChangesOnlyWithTheShownCode() {
        signUp("fay", "pw-f", "tok-f");
        // With a stored signed-in config the third tab opens settings; with the default config it
        // opens the login screen, as the logout test shows.
        storeAccount("fay", "pw-f");
        settings_activity settings = thirdTab(startMain(), settings_activity.class);
        assertEquals("当前用户：fay", text(settings.getWindow().getDecorView(), R.id.settings_username));
        click(settings, R.id.getcode_btn);
        // The screen prints the code after a fixed prefix; stripping the prefix leaves the code
        // itself.
        String code = text(settings.getWindow().getDecorView(), R.id.settings_code).replace("验证码：", "");
        assertEquals(5, code.length());

        // Appending a character gives a wrong code that still starts with the right one.
        type(settings, R.id.settings_codeinput, code + "x");
        type(settings, R.id.settings_newpassword, "pw-new");
        click(settings, R.id.changepw_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("pw-f", new app_running_config(app).password);

        type(settings, R.id.settings_codeinput, code);
        click(settings, R.id.changepw_btn);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("pw-new", new app_running_config(app).password);
        // MainActivity signs in with the stored account on start, so a session after the restart
        // shows that the cloud accepts the new stored password.
        BmobUser.logOut();
        controller.restart().start().resume();
        assertTrue(BmobUser.isLogin());
    }

    @Test
    public void logoutRestoresTheDefaultConfig() {
        signUp("gus", "pw-g", "tok-g");
        storeAccount("gus", "pw-g");
        settings_activity settings = thirdTab(startMain(), settings_activity.class);
        click(settings, R.id.logout_btn);
        assertTrue(settings.isFinishing());
        // Logout ends the Bmob session and stores the defaults: sync off and user name default.
        assertFalse(BmobUser.isLogin());
        app_running_config stored = new app_running_config(app);
        assertFalse(stored.is_syn);
        assertEquals("default", stored.username);

        controller.restart().start().resume();
        idle(0);
        // thirdTab asserts the class, so this checks that the tab now opens the login screen.
        thirdTab(controller.get(), loginacivity.class);
    }
}
