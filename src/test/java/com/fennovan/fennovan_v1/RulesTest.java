/*
 * Checks lower-level rules without the UI. These are localDB_CUDR's id intersection,
 * app_running_config's round trip through the "config" preferences, and the access flags on
 * CloudProject and CloudUser. Each config check builds a new app_running_config, so its values can
 * only come from what was stored.
 */
package com.fennovan.fennovan_v1;

import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudProject;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first commit's rules that the jobs rest on: id intersection, the stored config and the cloud records' flags. */
public class RulesTest extends AppTestBase {

    @Test
    public void intersectionSetKeepsTheFirstListsOrderAndMatchesLargeIdsByValue() {
        ArrayList<Integer> a = new ArrayList<>(Arrays.asList(1000, 3, 500, 7));
        ArrayList<Integer> b = new ArrayList<>(Arrays.asList(7, 500, 1000, 8));
        // 1000 and 500 lie outside Integer's cache (-128 to 127), so the two lists hold distinct
        // objects. The result proves that matching uses equals, not ==. The order 1000, 500, 7
        // follows list a, and 3 and 8 drop out.
        assertEquals(Arrays.asList(1000, 500, 7), db().IDs_IntersectionSet(a, b));
    }

    @Test
    public void storedConfigComesBackAfterARestart() {
        // Runs once with a non-ASCII password containing a space and once with an empty one.
        for (String password : new String[]{"密码 pw-1", ""}) {
            storeAccount("hana", password);
            String stored = app.getSharedPreferences("config", 0).getString("p", null);
            // The stored "p" must exist and must not hold the plain password, yet a new config
            // reads the original back, so the stored form is reversible.
            assertTrue(!stored.contains("pw-1"));
            app_running_config restarted = new app_running_config(app);
            assertEquals("hana", restarted.username);
            assertTrue(restarted.is_syn);
            assertEquals(password, restarted.password);
        }
        app_running_config config = new app_running_config(app);
        config.is_syn = false;
        config.configUdateStorage();
        // Once is_syn is off and the config is stored, the password reads back empty.
        assertEquals("", new app_running_config(app).password);
    }

    @Test
    public void firstLaunchHoldsTheDefaultsItStores() {
        app_running_config config = new app_running_config(app);
        assertTrue(config.is_init);
        assertEquals("default", config.username);
        assertEquals("", config.password);
    }

    @Test
    public void onlyLiveProjectsOfTheUsersTokenMayBeDownloaded() {
        CloudProject project = new CloudProject();
        project.setPackagetoken("tok");
        assertTrue(project.isAllowed_Download("tok"));
        assertFalse(project.isAllowed_Download("other"));
        project.setIsdead(true);
        assertFalse(project.isAllowed_Download("tok"));
        assertFalse(new CloudUser().getTmpUSER());//a user whose flag was never set
    }
}
