/*
 * Hosts a WebView diagram editor that loads one of four HTML templates from assets, chosen by
 * document type, and keeps each document's model, last-edit time and theme colour in a local
 * database. The launching Intent decides whether a new row is created from a default model asset
 * or an existing row is loaded by id. Once the page has loaded, the stored model is pushed into it
 * with setmodel. Adding a node, confirming a colour, the back button and onStop all save through
 * write_to_localDB, which asks the page for its model with sendmodel and writes the result in that
 * call's callback.
 */
package com.fennovan.fennovan_v1;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.bmob.v3.Bmob;

import com.dingmouren.colorpicker.ColorPickerDialog;
import com.dingmouren.colorpicker.OnColorPickerListener;
import com.fennovan.fennovan_v1.Editor_operator.Utils_used_by_JS;
import com.fennovan.fennovan_v1.Private_tools.Date_Time_Utils;
import com.fennovan.fennovan_v1.Private_tools.JTUtils;
import com.fennovan.fennovan_v1.Private_tools.colorUtils;
import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;
import com.fennovan.fennovan_v1.onlineDB_operator.onlineDB_CUDR;

import java.util.HashMap;
import java.util.Map;

public class Editor1Activity extends AppCompatActivity {
    public WebView webView;
    public String modelURL;
    /**
     * The four type codes pick both the HTML template (setModelURL) and the default model asset
     * (modeldefault).
     */
    public static final String TYPE_MP = "mp";
    public static final String TYPE_FL = "fl";
    public static final String TYPE_STA = "sta";
    public static final String TYPE_TR = "tr";
    public String type = TYPE_MP;
    public static final int CREATE_NEWONE = 1;
    public static final int MODIFY_OLDONE = 2;
    /**
     * 1：新的Doc；
     * 2：Old的Doc
     */
    public int mode = CREATE_NEWONE;

    public String modelNow;
    public String doctitle;
    /**
     * Row id of the document being edited. In modify mode it is -1 when the Intent carries no "id"
     * extra.
     */
    public int idnow;
    /**
     * oldcolor seeds the colour picker. nowcolor is what write_to_localDB saves. Both start at 0
     * and are set together only when a colour is confirmed.
     */
    public int oldcolor = 0;
    public int nowcolor = 0;

    /**
     * Exposed to the page as "webviewFunc". write_to_localDB reads its modelgetFromweb field after
     * sendmodel has run.
     */
    public Utils_used_by_JS JSdata;
    public localDB_CUDR localdb;
    public onlineDB_CUDR onlinedb;
    /**
     * Five random characters that tag a freshly inserted row so its generated id can be looked up
     * again.
     */
    String randomtmpccode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor1);
        app_running_config appcfg = new app_running_config(this);

        Bmob.initialize(this, "YOUR_BMOB_APP_ID");

        JSdata = new Utils_used_by_JS();

        localdb = new localDB_CUDR(this, appcfg);
        localdb.getDataBase();

        randomtmpccode = JTUtils.getRandomString(5);

        // Must run after localdb exists, because modify mode reads title, model and type from it.
        // It must also run before the mode check below, which depends on the mode it sets.
        Entrance();

        if(mode == CREATE_NEWONE){
            // Example: type "sta" gives the asset path "M/sta", whose text becomes the starting
            // model.
            modelNow = JTUtils.getTextFromAssets(this, modeldefault(type));
            Map<String, String> args = new HashMap<String, String>();
            args.put("model", modelNow);
            args.put("doctitle", doctitle);
            args.put("themecolor", "#22B998");
            args.put("type", type);
            args.put("tmpcode", randomtmpccode);

            //更新到本地
            localdb.insert_newproject(args);

            //必须在他前面啊
            idnow = localdb.findid_bytmpcode(randomtmpccode);

            //清除临时码
            localdb.wipeTmpcode(idnow);
        }

        // Flowchart documents get no add-node button.
        if(type.equals(TYPE_FL)){
            ImageButton addnodebtn = (ImageButton) findViewById(R.id.addnode);
            addnodebtn.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.webview_ed1);
        WebSettings webSettings = webView.getSettings();

        webView.getSettings().setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setDomStorageEnabled(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        // The bridge name must match the object the page scripts call.
        webView.addJavascriptInterface(JSdata, "webviewFunc");
        webView.loadUrl(setModelURL(type));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder b = new AlertDialog.Builder(Editor1Activity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new alertOKListener(result));
                b.setCancelable(false);
                b.create().show();
                // Returning true tells the WebView that the alert is handled here. The page's
                // script waits until confirm is called. The dialog is not cancelable, so the OK
                // button is the only way to release it.
                return true;
            }
        });
        webView.setWebViewClient(new mywebViewClient());
    }
    /**
     * Holds the pending JsResult so that the OK button can confirm it.
     */
    private class alertOKListener implements android.content.DialogInterface.OnClickListener {
        alertOKListener(JsResult result) {
            this.result = result;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            result.confirm();
        }
        JsResult result;
    }
    private class mywebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            // Posting places the setmodel call on the WebView's own queue after the page has
            // finished loading, so the page's setmodel function exists by then.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Editor1Activity.this,
                            "长按节点可调出样式菜单哦~",
                            Toast.LENGTH_LONG).show();
                    // The model goes into a double-quoted JavaScript string literal, so its
                    // backslashes are doubled, its quotes are replaced with the &quot& marker and
                    // its line breaks removed. The page's setmodel has to read that same marker.
                    String model =JTUtils.model2JSString(modelNow);
                    webView.evaluateJavascript("javascript:setmodel(\""+model+"\")",new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });

        }
    }
    /**
     * 点击“添加节点”
     */
    public void addNode(View v){
        // Posted first, so the page's addNode runs before the sendmodel call that write_to_localDB
        // posts next.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:addNode()",new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        // The save's sendmodel call is posted after addNode, so the saved model includes the new
        // node.
        write_to_localDB();
    }


    private ColorPickerDialog mColorPickerDialog;
    public void ColorDialogshow(View v){
        /**
         * color是当前使用的主题颜色
         * 是否显示alpha透明度选择器
         * 用于色彩返回结果的监听器
         */
        mColorPickerDialog = new ColorPickerDialog(this, oldcolor, false, mOnColorPickerListener).show();
    }
    private OnColorPickerListener mOnColorPickerListener = new OnColorPickerListener() {
        @Override
        public void onColorChange(ColorPickerDialog dialog, int color) {

        }
        @Override
        public void onColorConfirm(ColorPickerDialog dialog, int color) {
            // The cast requires the button's background to be a GradientDrawable. Tinting it shows
            // the chosen theme colour on the button itself.
            ImageButton btn = (ImageButton) findViewById(R.id.colorbtn);
            GradientDrawable colorbg = (GradientDrawable)btn.getBackground();
            oldcolor = color;
            nowcolor = color;
            colorbg.setColor(color);
            btn.setBackground(colorbg);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The page receives the colour as a hex string from int2Hex inside a quoted
                    // JavaScript argument.
                    webView.evaluateJavascript("javascript:setcolor(\""+colorUtils.int2Hex(nowcolor)+"\")",new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
            // Saves right away so the new theme colour reaches the database together with the
            // current model.
            write_to_localDB();
        }
        @Override
        public void onColorCancel(ColorPickerDialog dialog) {
        }
    };


    public String setModelURL(String intype){
        // Any unrecognised type falls back to the mp template. A null type makes the String switch
        // throw NullPointerException.
        String retURL = "file:///android_asset/MODS/";
        switch (intype){
            case TYPE_MP:
                retURL += "mp.html";
                break;
            case TYPE_FL:
                retURL += "fl.html";
                break;
            case TYPE_STA:
                retURL += "sta.html";
                break;
            case TYPE_TR:
                retURL += "tr.html";
                break;
            default:
                retURL += "mp.html";
                break;
        }
        return retURL;
    }

    public void Entrance(){
        Intent intent = getIntent();
        // A missing "isnew" extra counts as a new document.
        boolean isNew = intent.getBooleanExtra("isnew", true);
        if(isNew){
            mode = CREATE_NEWONE;
            // New documents take their title and type from the Intent. Existing ones read them
            // from their database row.
            doctitle = intent.getStringExtra("title");
            type = intent.getStringExtra("type");
        }else{
            mode = MODIFY_OLDONE;
            idnow = intent.getIntExtra("id", -1);

            doctitle = (String) localdb.findprojects_byid(idnow, "doctitle");
            modelNow = (String) localdb.findprojects_byid(idnow, "model");
            type = (String) localdb.findprojects_byid(idnow, "type");
        }
    }
    public String modeldefault(String intype){
        // Mirrors setModelURL: "fl" gives "M/fl", and unknown types fall back to "M/mp".
        String retDef = "M/";
        switch (intype){
            case TYPE_MP:
                retDef += "mp";
                break;
            case TYPE_FL:
                retDef += "fl";
                break;
            case TYPE_STA:
                retDef += "sta";
                break;
            case TYPE_TR:
                retDef += "tr";
                break;
            default:
                retDef += "mp";
                break;
        }
        return retDef;
    }

    /**
     * Saving is asynchronous. The caller returns at once, and the database writes happen only
     * after the page has answered sendmodel.
     */
    public void write_to_localDB(){
       //WebView中sendmodel
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:sendmodel()",new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        // The timestamp is taken when the page answers, not when the save was
                        // requested.
                        String cveDate = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
                        // The page has handed its current model over by the time sendmodel returns;
                        // modelNow stays unchanged when that value is empty.
                        if(!TextUtils.isEmpty(JSdata.modelgetFromweb)){
                            modelNow = JSdata.modelgetFromweb;
                        }
                        // All three updates target idnow, so a row must already exist for it. New
                        // documents satisfy this through the insert in onCreate.
                        localdb.editProject_latestdate(cveDate, idnow);
                        localdb.editProject_model(modelNow, idnow);
                        // nowcolor stays 0 until a colour is confirmed; until then the stored colour stays.
                        if(nowcolor != 0){
                            localdb.editProject_themecolor(colorUtils.int2Hex(nowcolor), idnow);
                        }
                    }
                });
            }
        });

    }
    public void back_to_main3(View v){
        // finish runs straight after posting, before the posted save has run.
        write_to_localDB();

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves whenever the activity stops being visible, for example when the user switches
        // apps, so edits made without pressing back are also stored.
        write_to_localDB();
    }

}
