/*
 * Exercises the main screen through MainActivity. Each test seeds projects through the base
 * class's database helpers, starts the activity and then acts as a user would: clicks, long
 * presses, dialogs, the sort popup and lifecycle steps. It checks both what the cards show and
 * what ends up in the local database or the "config" preferences. Cards are read back by index, so
 * every expected list depends on the order the screen chose.
 */
package com.fennovan.fennovan_v1;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 6a, 6c and 9 of the main screen, run from MainActivity. */
public class MainScreenTest extends AppTestBase {
    private static final String MODEL = "{\"color\":\"#22B998\",\"nodes\":[{\"id\":1,\"text\":\"开始\",\"parent\":0},{\"id\":2,\"text\":\"结束\",\"parent\":1}]}";

    @Test
    public void startShowsEveryLiveProjectAsACard() {
        addProject("计划", "mp", MODEL);
        addProject("组织", "tr", MODEL);
        // The third project is marked dead right after it is added. The count "/2" and the two
        // titles show that dead projects get no card.
        db().editProject_isdead(true, addProject("旧的", "sta", MODEL));
        MainActivity main = startMain();

        // The count label reads "/" followed by the number of live projects.
        assertEquals("/2", text(main.getWindow().getDecorView(), R.id.itemsum));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView_null).getVisibility());
        List<View> cards = cards(main);
        assertEquals(Arrays.asList("计划", "组织"), titles(main));
        View first = cards.get(0);
        assertEquals("开始 · 结束", text(first, R.id.textView_content));
        // A project just created shows "刚刚" rather than a date.
        assertEquals("刚刚", text(first, R.id.textView_time));
        // The type icon follows the project type: "mp" gives greendoc and "tr" gives bluedoc.
        assertEquals(R.drawable.greendoc, iconOf(first, R.id.typeimage));
        assertEquals(R.drawable.bluedoc, iconOf(cards.get(1), R.id.typeimage));
        assertEquals(R.drawable.star_off, iconOf(first, R.id.iv_collect));
        // Starting the screen requests an external-storage permission.
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].contains("EXTERNAL_STORAGE"));
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAFailedLoginResetsTheConfigOnOk() {
        // With no projects the count reads "/0" and both empty-state views are visible.
        MainActivity main = startMain();
        assertEquals("/0", text(main.getWindow().getDecorView(), R.id.itemsum));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_null).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_null).getVisibility());

        // The account flags are written after startup, so the reset seen after OK comes from that
        // dialog's handler. It turns is_syn off and sets the user back to "default".
        app.getSharedPreferences("config", 0).edit().putBoolean("is_syn", true).putString("u", "someone").commit();
        clickOk();
        assertFalse(app.getSharedPreferences("config", 0).getBoolean("is_syn", true));
        assertEquals("default", app.getSharedPreferences("config", 0).getString("u", ""));
    }

    @Test
    public void plusTabAsksForATitleAndOpensTheEditor() {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_dashboard, 0);
        Dialog publish = latestDialog();
        publish.findViewById(R.id.huishou).performClick();
        assertFalse(publish.isShowing());

        Dialog title = latestDialog();
        title.findViewById(R.id.choosepage_cancel).performClick();
        assertFalse(title.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(0, db().sumprojectsLocal());

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_dashboard, 0);
        // fabu2 leads to the title dialog, and the "tr" type extra shows which type this button
        // picks. The editor gets isnew=true, the type and the typed title.
        latestDialog().findViewById(R.id.fabu2).performClick();
        ((EditText) latestDialog().findViewById(R.id.choosepage_edittext)).setText("家谱");
        latestDialog().findViewById(R.id.choosepage_sure).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Editor1Activity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isnew", false));
        assertEquals("tr", intent.getStringExtra("type"));
        assertEquals("家谱", intent.getStringExtra("title"));
    }

    @Test
    public void tappingACardOpensItAndTappingTheStarTogglesIt() {
        addProject("甲", "mp", MODEL);
        int id = addProject("乙", "fl", MODEL);
        db().editProject_isstar(true, id);
        MainActivity main = startMain();

        // Card 1 is "乙", so its database id travels as the "id" extra together with isnew=false.
        cards(main).get(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getIntExtra("id", 0));
        assertFalse(intent.getBooleanExtra("isnew", true));

        // One star view is clicked twice. Each click flips both the icon and the stored flag:
        // true, then false, then true.
        ImageView star = (ImageView) cards(main).get(1).findViewById(R.id.iv_collect);
        assertEquals(R.drawable.star_on, iconOf(cards(main).get(1), R.id.iv_collect));
        star.performClick();
        assertEquals(R.drawable.star_off, iconOf(cards(main).get(1), R.id.iv_collect));
        assertFalse(db().getIsstar_localDB(id));
        star.performClick();
        assertTrue(db().getIsstar_localDB(id));
        assertEquals(R.drawable.star_on, iconOf(cards(main).get(1), R.id.iv_collect));
    }

    @Test
    public void sortMenuSortsByStarDateAndType() {
        int a = addProject("A", "fl", MODEL);
        int b = addProject("B", "sta", MODEL);
        int c = addProject("C", "tr", MODEL);
        int d = addProject("D", "mp", MODEL);
        localDB_CUDR db = db();
        db.editProject_latestdate("2020-01-01 10:00:00", a);
        db.editProject_latestdate("2021-01-01 10:00:00", b);
        db.editProject_latestdate("2019-01-01 10:00:00", c);
        db.editProject_latestdate("2022-01-01 10:00:00", d);
        db.editProject_isstar(true, c);
        // c's date is set again after starring so that c is the oldest whatever the star edit
        // writes.
        db.editProject_latestdate("2019-01-01 10:00:00", c);
        MainActivity main = startMain();

        main.findViewById(R.id.list_sort_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.listitem_bydate));
        // By date, newest first: D 2022, B 2021, A 2020, C 2019.
        assertEquals(Arrays.asList("D", "B", "A", "C"), titles(main));
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.listitem_bytype));
        // By type, in the order mp, tr, sta, fl: D, C, B, A.
        assertEquals(Arrays.asList("D", "C", "B", "A"), titles(main));
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.listitem_bystar));
        // Starred projects come first (only C here). The rest stay in the order they were added,
        // not in date order (which would be D, B, A).
        assertEquals(Arrays.asList("C", "A", "B", "D"), titles(main));
    }

    @Test
    public void longPressRenamesAndDeletes() {
        addProject("留下", "mp", MODEL);
        int id = addProject("草稿", "sta", MODEL);
        MainActivity main = startMain();

        cards(main).get(1).performLongClick();
        // bottom1 renames. The new title is written to the database and shown in place, with the
        // card keeping its position.
        latestDialog().findViewById(R.id.cardView_bottom1).performClick();
        ((EditText) latestDialog().findViewById(R.id.choosepage_edittext)).setText("定稿");
        latestDialog().findViewById(R.id.choosepage_sure).performClick();
        assertEquals("定稿", db().getDoctitle(id));
        assertEquals(Arrays.asList("留下", "定稿"), titles(main));

        cards(main).get(1).performLongClick();
        // bottom3 plus OK marks the project dead instead of removing its row. The card and the
        // count update without a restart.
        latestDialog().findViewById(R.id.cardView_bottom3).performClick();
        clickOk();
        assertTrue(db().getIsdead_localDB(id));
        assertEquals(Arrays.asList("留下"), titles(main));
        assertEquals("/1", text(main.getWindow().getDecorView(), R.id.itemsum));
    }

    @Test
    public void backOnTheScreenReloadsTheListAndPauseStoresTheConfig() {
        MainActivity main = startMain();
        // A project added after start does not appear until the activity is stopped and restarted.
        // The resume path reloads the list and the count.
        addProject("别处新建", "mp", MODEL);
        controller.pause().stop();
        // Pausing writes the config, including is_init=true.
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("is_init", false));
        controller.restart().start().resume();
        assertEquals(Arrays.asList("别处新建"), titles(main));
        assertEquals("/1", text(main.getWindow().getDecorView(), R.id.itemsum));
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through
     * Robolectric's shadow, so icons can be compared with R.drawable ids.
     */
    private static int iconOf(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
