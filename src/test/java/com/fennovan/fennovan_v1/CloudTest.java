/*
 * Tests of MainActivity's cloud behaviour: signing in at start with the stored account, and
 * pull-to-refresh syncing between the local database and Bmob projects grouped by package token.
 * Cloud projects are seeded with saveToCloud, and refresh is triggered by calling the refresh
 * panel's listener directly. Results are read from toasts, the local database, cloud queries and
 * the titles on the home cards.
 */
package com.fennovan.fennovan_v1;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fennovan.fennovan_v1.onlineDB_operator.CloudProject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 9 (sign-in with the stored account) and 7 (pull to refresh) through the Bmob stand-in. */
public class CloudTest extends AppTestBase {
    /**
     * A valid model with no nodes, enough for cards and sync.
     */
    private static final String MODEL = "{\"color\":\"#22B998\",\"nodes\":[]}";

    private static void pullToRefresh(MainActivity main) {
        // Reads the listener from SwipeRefreshLayout's private mListener field and calls it,
        // skipping the swipe gesture; the idle lets work posted within one second run.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(main.findViewById(R.id.DragRefreshpanel), "mListener");
        listener.onRefresh();
        idle(1000);
    }

    private static CloudProject saveToCloud(String title, String packagetoken, String date) {
        CloudProject project = new CloudProject();
        project.setDoctitle(title);
        project.setType("tr");
        project.setModel(MODEL);
        project.setThemecolor("#000000");
        project.setRecentDate(date);
        project.setPackagetoken(packagetoken);
        project.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        return project;
    }

    @Test
    public void startSignsInWithTheStoredAccount() {
        signUp("alice", "pw-a", "tok-a");
        storeAccount("alice", "pw-a");
        MainActivity main = startMain();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", configOf(main).username);
        assertTrue(configOf(main).is_syn);
        assertEquals("tok-a", configOf(main).packagetoken);
    }

    @Test
    public void failedSignInWarnsAtStartAndStaysSilentOnReturn() {
        signUp("bob", "pw-b", "tok-b");
        // The stored password differs from the one in the cloud, so sign-in at start fails.
        storeAccount("bob", "wrong");
        startMain();
        // One warning dialog at start; after a stop and return the count is still one, so coming
        // back does not warn again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        controller.pause().stop().restart().start().resume();
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pullToRefreshSyncsBothWays() {
        signUp("alice", "pw-a", "tok-a");
        storeAccount("alice", "pw-a");
        int local = addProject("本地", "mp", MODEL);
        saveToCloud("云端", "tok-a", "2020-01-01 10:00:00");
        // Belongs to another package token, so it must not reach this device's list.
        saveToCloud("别人的", "tok-b", "2020-01-01 10:00:00");
        MainActivity main = startMain();

        pullToRefresh(main);
        assertEquals("成功同步！", ShadowToast.getTextOfLatestToast());
        // After the sync the local project holds a cloud object id instead of the text null.
        String objectId = db().getObjectid_localDB(local);
        assertNotEquals("null", objectId);
        List<CloudProject> cloud = cloudProjects("tok-a");
        assertEquals(2, cloud.size());
        // Both the uploaded local project and the downloaded cloud one are shown, in this order.
        assertEquals(Arrays.asList("本地", "云端"), titles(main));

        CloudProject newer = new CloudProject();
        newer.setDoctitle("云上改名");
        // The cloud copy of the uploaded project is renamed with a far-future date, while the
        // downloaded project is renamed locally. After refresh the cloud title comes down and the
        // local title goes up.
        newer.setRecentDate("2099-01-01 10:00:00");
        newer.update(objectId, new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        // cloud.get(0), saved first in this test, is the project downloaded to the device; its
        // local row is found by object id.
        int downloaded = db().findprojectsID_byobjectid(cloud.get(0).getObjectId());
        db().editProject_doctitle("本地改名", downloaded);
        pullToRefresh(main);
        assertEquals(Arrays.asList("云上改名", "本地改名"), titles(main));
        assertEquals("本地改名", cloudProjects("tok-a").get(0).getDoctitle());
    }

    @Test
    public void pullToRefreshWithoutSignInOnlySaysSo() {
        addProject("本地", "mp", MODEL);
        MainActivity main = startMain();
        pullToRefresh(main);
        assertEquals("未登录，不能使用云同步服务", ShadowToast.getTextOfLatestToast());
        // Without sign-in the local project keeps the text null as its object id, so nothing was
        // uploaded.
        assertEquals("null", db().getObjectid_localDB(db().findAllprojectsIDs_byisdead(false).get(0)));
    }
}
