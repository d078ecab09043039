/*
 * Robolectric tests of Editor1Activity as MainActivity's intents open it. openEditor builds the
 * editor from the last started intent and calls onPageFinished by hand, because Robolectric's
 * WebView loads nothing. The tests read the scripts sent to the WebView, answer them as the page
 * would through the webviewFunc bridge and the evaluateJavascript callback, and check what the
 * editor wrote to the local database.
 */
package com.fennovan.fennovan_v1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fennovan.fennovan_v1.Editor_operator.Utils_used_by_JS;
import com.fennovan.fennovan_v1.Private_tools.JTUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 15: the editor, opened by the intents MainActivity sends. */
public class EditorTest extends AppTestBase {
    /**
     * Holds a CR LF and an escaped quote inside a node's text, so opening it exercises
     * model2JSString: CR and LF are dropped, backslashes doubled and quotes replaced by the
     * marker.
     */
    private static final String MODEL = "{\"color\":\"#22B998\",\r\n\"nodes\":[{\"id\":1,\"text\":\"说\\\"好\\\"\",\"parent\":0}]}";

    private ActivityController<Editor1Activity> openEditor(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<Editor1Activity> editor = Robolectric.buildActivity(Editor1Activity.class, intent).setup();
        WebView page = page(editor.get());
        // The editor hands the model to the page in onPageFinished, so that method is called
        // directly with the URL the editor loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        idle(0);
        return editor;
    }

    private static WebView page(Editor1Activity editor) {
        return (WebView) editor.findViewById(R.id.webview_ed1);
    }

    private static String lastScript(Editor1Activity editor) {
        return shadowOf(page(editor)).getLastEvaluatedJavascript();
    }

    /** Runs the queued tasks one by one until the page is sent a script starting with prefix. */
    private static String runUntilScript(Editor1Activity editor, String prefix) {
        // Runs one task at a time instead of idling, so the loop can stop while the wanted script
        // is still the last one evaluated, before a later script replaces it.
        while (!shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
            if (lastScript(editor) != null && lastScript(editor).startsWith(prefix)) break;
        }
        return lastScript(editor);
    }

    /** The page's answer to a save: the bridge gets the model, then the sendmodel call returns. */
    private static void pageSends(Editor1Activity editor, String model) {
        runUntilScript(editor, "javascript:sendmodel");
        ((Utils_used_by_JS) shadowOf(page(editor)).getJavascriptInterface("webviewFunc")).sendmodel(model);
        // JSONObject.quote wraps the model as a JSON string literal, the form in which
        // evaluateJavascript hands back a string result.
        shadowOf(page(editor)).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(model));
    }

    @Test
    public void newDocumentOfEachTypeGetsItsDefaultModelAndPage() {
        MainActivity main = startMain();
        for (String type : new String[]{"mp", "fl", "sta", "tr"}) {
            main.openNewEditor(type, "新的" + type);
            Editor1Activity editor = openEditor(main).get();
            // Each type's default model comes from the asset M/<type>.
            String model = JTUtils.getTextFromAssets(app, "M/" + type);
            assertTrue(model.contains("\"nodes\""));
            assertEquals("新的" + type, db().getDoctitle(editor.idnow));
            assertEquals(model, db().getModel_localDB(editor.idnow));
            assertEquals(type, db().getType_localDB(editor.idnow));
            assertEquals("file:///android_asset/MODS/" + type + ".html", shadowOf(page(editor)).getLastLoadedUrl());
            // Only the fl type hides the add-node button.
            assertEquals(type.equals("fl") ? View.GONE : View.VISIBLE, editor.findViewById(R.id.addnode).getVisibility());
            // The expected script applies only the quote and newline steps, which match
            // model2JSString for models without backslashes or CR.
            assertEquals("javascript:setmodel(\"" + model.replace("\"", "&quot&").replace("\n", "") + "\")", lastScript(editor));
        }
        // One new row per type, four in all.
        assertEquals(4, db().findAllprojectsIDs_byisdead(false).size());
    }

    @Test
    public void openedDocumentIsHandedToThePageWithTheQuoteMarker() {
        int id = addProject("旧文档", "sta", MODEL);
        MainActivity main = startMain();
        // Tapping the only card sends the intent that opens this project.
        cards(main).get(0).performClick();
        Editor1Activity editor = openEditor(main).get();
        assertEquals(id, editor.idnow);
        assertEquals("file:///android_asset/MODS/sta.html", shadowOf(page(editor)).getLastLoadedUrl());
        // Trace: the backslash before each inner quote doubles in model2JSString and doubles again
        // in this Java literal, so \\\\ here stands for two characters; the CR LF is gone.
        assertEquals("javascript:setmodel(\"{&quot&color&quot&:&quot&#22B998&quot&,&quot&nodes&quot&:[{&quot&id&quot&:1,"
                + "&quot&text&quot&:&quot&说\\\\&quot&好\\\\&quot&&quot&,&quot&parent&quot&:0}]}\")", lastScript(editor));
        assertEquals("长按节点可调出样式菜单哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addNodeButtonAsksThePageForANode() {
        MainActivity main = startMain();
        main.openNewEditor("tr", "树");
        Editor1Activity editor = openEditor(main).get();
        editor.findViewById(R.id.addnode).performClick();
        // The button sends addNode first, then sendmodel to fetch the changed model.
        assertEquals("javascript:addNode()", runUntilScript(editor, "javascript:addNode"));
        assertEquals("javascript:sendmodel()", runUntilScript(editor, "javascript:sendmodel"));
    }

    @Test
    public void confirmedThemeColourPaintsTheButtonReachesThePageAndIsSaved() {
        MainActivity main = startMain();
        main.openNewEditor("mp", "配色");
        Editor1Activity editor = openEditor(main).get();
        editor.findViewById(R.id.colorbtn).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's view is a LinearLayout whose children 1 to 3 are the red, green and blue
        // SeekBars.
        LinearLayout bars = (LinearLayout) shadowOf(picker).getView();
        ((SeekBar) bars.getChildAt(1)).setProgress(0x12);
        ((SeekBar) bars.getChildAt(2)).setProgress(0xAB);
        ((SeekBar) bars.getChildAt(3)).setProgress(0xEF);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Progress 0x12, 0xAB and 0xEF give #12ABEF, the form colorUtils.int2Hex produces.
        assertEquals("javascript:setcolor(\"#12ABEF\")", runUntilScript(editor, "javascript:setcolor"));
        // The checks on the button and the stored colour follow the page's answer to the save.
        pageSends(editor, "{\"color\":\"#12ABEF\",\"nodes\":[]}");

        GradientDrawable button = (GradientDrawable) editor.findViewById(R.id.colorbtn).getBackground();
        // The painted colour carries full alpha, hence 0xFF in front.
        assertEquals(0xFF12ABEF, button.getColor().getDefaultColor());
        assertEquals("#12ABEF", db().getThemecolor_localDB(editor.idnow));
    }

    @Test
    public void modelFromThePageIsSavedByBackAndByStop() {
        int id = addProject("保存", "mp", MODEL);
        db().editProject_themecolor("#3366FF", id);
        db().editProject_latestdate("2020-01-01 00:00:00", id);
        MainActivity main = startMain();
        cards(main).get(0).performClick();
        ActivityController<Editor1Activity> controller = openEditor(main);
        Editor1Activity editor = controller.get();

        // Back finishes at once; the save completes when the page answers, moving the latest date
        // forward.
        editor.findViewById(R.id.backbtn).performClick();
        assertTrue(editor.isFinishing());
        pageSends(editor, "{\"color\":\"#22B998\",\"nodes\":[{\"id\":1,\"text\":\"改过\",\"parent\":0}]}");
        assertEquals("{\"color\":\"#22B998\",\"nodes\":[{\"id\":1,\"text\":\"改过\",\"parent\":0}]}", db().getModel_localDB(id));
        assertTrue(db().getLatestdate_localDB(id).compareTo("2020-01-01 00:00:00") > 0);
        assertEquals("#3366FF", db().getThemecolor_localDB(id));//no colour picked: the stored one stays

        // Stopping asks the page for the model again and saves what it sends.
        controller.pause().stop();
        pageSends(editor, "{\"color\":\"#22B998\",\"nodes\":[]}");
        assertEquals("{\"color\":\"#22B998\",\"nodes\":[]}", db().getModel_localDB(id));
    }

    @Test
    public void pageAlertShowsADialogWhoseOkReleasesThePage() {
        MainActivity main = startMain();
        main.openNewEditor("sta", "提示");
        Editor1Activity editor = openEditor(main).get();
        final boolean[] confirmed = {false};
        // The receiver records whether the dialog confirmed the JavaScript result.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // Returning true means the app shows the alert itself instead of the WebView default.
        assertTrue(shadowOf(page(editor)).getWebChromeClient().onJsAlert(page(editor), "", "已保存", result));
        assertEquals("已保存", ((android.widget.TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // OK confirms the JsResult, which reports true to the receiver.
        clickOk();
        assertTrue(confirmed[0]);
    }
}
