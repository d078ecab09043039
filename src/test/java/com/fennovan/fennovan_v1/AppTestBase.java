/*
 * Shared Robolectric setup for the app's tests: each test gets a fresh Bmob initialization and the
 * application's own database and stored config. It starts MainActivity through an
 * ActivityController kept in controller, and moves time forward by idling the main looper. Helpers
 * seed local projects and cloud accounts, read card titles from the home RecyclerView, and read
 * MainActivity's private appconfig by reflection. Cloud calls use empty or collecting listeners
 * and are read right after the call, so the helpers depend on Bmob calling back before the call
 * returns.
 */
package com.fennovan.fennovan_v1;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudProject;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import dalvik.system.CloseGuard;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the app's database, starting MainActivity and reading its cards. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startMain; tests that restart the main screen use it, so startMain must come first.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        CloseGuard.setEnabled(false);//the app opens a database per helper and never closes them
        Bmob.initialize(app, "test");//a new, empty cloud
    }

    protected localDB_CUDR db() {
        // A new config on each call, so it reflects whatever is stored at that moment.
        return new localDB_CUDR(app, new app_running_config(app));
    }

    /** A project inserted as the editor inserts a new one; returns its id. */
    protected int addProject(String title, String type, String model) {
        // The same keys the editor uses for a new project; the title also serves as the temporary
        // code the new row is found by.
        Map<String, String> args = new HashMap<>();
        args.put("doctitle", title);
        args.put("type", type);
        args.put("model", model);
        args.put("tmpcode", title);
        localDB_CUDR db = db();
        db.insert_newproject(args);
        // Finds the row by that temporary code, then clears the code on that row.
        int id = db.findid_bytmpcode(title);
        db.wipeTmpcode(id);
        return id;
    }

    protected MainActivity startMain() {
        // setup runs create, start and resume; the idle lets startup work posted to the looper
        // run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        // Forgets activities started during startup, so a test reads only the intent that its own
        // action causes.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    /** OK of the latest AppCompat alert; its listener runs through the dialog's handler. */
    protected static void clickOk() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handling that the dialog posted to the main looper.
        idle(0);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; 0 runs only
        // tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The list's card views, laid out as on a 320 x 2000 screen. */
    protected static List<View> cards(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_home);
        // Robolectric does no real layout, so the list is measured and laid out by hand; only
        // cards that fit in the 2000-pixel height become children and are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(list.getChildAt(i));
        }
        return cards;
    }

    protected static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (View card : cards(main)) {
            titles.add(text(card, R.id.textView_title));
        }
        return titles;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** An account made in the cloud as another device would make it, signed out again. */
    protected static void signUp(String name, String password, String packagetoken) {
        CloudUser user = new CloudUser();
        user.setUsername(name);
        user.setPassword(password);
        user.setPackagetoken(packagetoken);
        // The empty listener ignores the outcome; the account is checked later through the cloud.
        user.signUp(new SaveListener<CloudUser>() {
            @Override
            public void done(CloudUser cloudUser, BmobException e) {
            }
        });
        // Signing up leaves the new user signed in; logging out makes the device start unsigned,
        // as with an account made elsewhere.
        BmobUser.logOut();
    }

    /** The stored config of a device signed in with this account. */
    protected void storeAccount(String name, String password) {
        app_running_config config = new app_running_config(app);
        config.username = name;
        config.password = password;
        config.is_syn = true;
        config.is_init = true;
        // Persists the values; activities started later build their config from storage.
        config.configUdateStorage();
    }

    protected static List<CloudProject> cloudProjects(String packagetoken) {
        final List<CloudProject> found = new ArrayList<>();
        BmobQuery<CloudProject> query = new BmobQuery<>();
        query.addWhereEqualTo("packagetoken", packagetoken);
        query.findObjects(new FindListener<CloudProject>() {
            @Override
            public void done(List<CloudProject> list, BmobException e) {
                // Collected in the listener and returned right away, which works only when the
                // query calls back before findObjects returns.
                found.addAll(list);
            }
        });
        return found;
    }

    protected static app_running_config configOf(MainActivity main) {
        // Reads MainActivity's private appconfig field by reflection: the object the activity
        // itself holds, not a fresh load from storage.
        return ReflectionHelpers.getField(main, "appconfig");
    }

    protected static Dialog latestDialog() {
        // The most recent dialog of any kind, as Robolectric tracks it.
        return ShadowDialog.getLatestDialog();
    }
}
