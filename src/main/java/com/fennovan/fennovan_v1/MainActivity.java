/*
 * Drives the home screen: it lists stored projects as cards, lets the user sort, star, rename,
 * export or delete them, and opens the editor for new or existing projects. onCreate wires the
 * bottom navigation, asks for storage permissions, initialises Bmob and the local and online
 * stores, tries a cloud login, fills the card list and registers pull-to-refresh. Every change
 * that alters the list goes back through addcards with fresh ids from localdb, which rebuilds the
 * adapter and its click handlers. A long press stores the card id in longclickid, which the bottom
 * menu's rename, export and delete branches then read. Export loads the project's template in a
 * hidden WebView, feeds it the stored model through JavaScript and saves the image it returns.
 */
package com.fennovan.fennovan_v1;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennovan.fennovan_v1.Editor_operator.Bitmap_Export_process;
import com.fennovan.fennovan_v1.Editor_operator.Utils_used_by_JS;
import com.fennovan.fennovan_v1.Private_tools.JTUtils;
import com.fennovan.fennovan_v1.Private_tools.NetUtils;
import com.fennovan.fennovan_v1.UI_utils.Createitems_anim.PublishDialog;
import com.fennovan.fennovan_v1.UI_utils.cardAdapter.cardAdapterMa;
import com.fennovan.fennovan_v1.UI_utils.cardAdapter.cardData_Model;
import com.fennovan.fennovan_v1.UI_utils.utils.ScaleAnimatorUtils;
import com.fennovan.fennovan_v1.UI_utils.view.PullToRefreshView;
import com.fennovan.fennovan_v1.localDB_operator.app_running_config;
import com.fennovan.fennovan_v1.localDB_operator.localDB_CUDR;
import com.fennovan.fennovan_v1.localDB_operator.localDB_sortUtils;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudUser;
import com.fennovan.fennovan_v1.onlineDB_operator.onlineDB_CUDR;
import com.fennovan.fennovan_v1.onlineDB_operator.onlineUSER_Manager;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/*########
 *主页，有卡片list显示，底部有导航
 * 组件注册加载位置：onCreate()
 *
 * */

public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener ,View.OnClickListener{

    /**
     * Login state and account details; is_syn tells whether a cloud login has succeeded, and the
     * object is saved back to storage in onPause and after each successful login.
     */
    private app_running_config appconfig;
    /**
     * Local project store; every card list is built from its ids of projects whose isdead flag is
     * false.
     */
    private localDB_CUDR localdb;
    /**
     * Built at field initialisation, before onCreate runs, with this activity as its context.
     */
    public onlineUSER_Manager um =new onlineUSER_Manager(this);
    /**
     * Built in onCreate from localdb, so it is only usable after that point.
     */
    private onlineDB_CUDR onlinedb;

    /**
     * Looked up in onCreate but not otherwise read here; the sort menu opens through sortbtn.
     */
    private ImageButton listMenubtn;//卡片排序菜单按钮

    /**
     * Receives a new LayoutManager and adapter on every addcards call.
     */
    private RecyclerView recyclerView;//卡片组件一堆
    /**
     * Replaced on every addcards call, together with its child click and long-click listeners.
     */
    private cardAdapterMa adapter;
    /**
     * Its refresh indicator is switched off at the end of each delayed refresh run, whichever
     * branch was taken.
     */
    private PullToRefreshView pt_refresh;
    private List<cardData_Model> datas;
    /**
     * Rebuilt from scratch on every addcards call, one model per id in the same order as the ids.
     */
    private ArrayList<cardData_Model> cardmodels;

    //AlertDialog操作
    private AlertDialog.Builder builder;
    /**
     * Created lazily on the first tap of the plus tab and then reused, so its four button
     * listeners are attached only once.
     */
    private PublishDialog publishDialog;

    //参数
    public int longclickid=0;//长按事件数据
    /**
     * Holds the project id of the card last long-pressed; the rename, export and delete branches
     * of onClick all act on this id, so setDialog must follow the assignment.
     */
    public ArrayList<Integer> globalids;


/**
 * Template keys; each one is matched in setModelURL to an HTML asset and passed to openTitleeditor
 * by the plus-tab dialog.
 */
public static final String TYPE_FL="fl";public static final String TYPE_MP="mp";
public static final String TYPE_TR="tr";public static final String TYPE_STA="sta";


    /*底部，BottomNavigationBar监听器*/
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // Returns true for the three known tabs so the navigation view marks them selected, and
        // false for any other id.
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The home tab does nothing, since the card list is already on screen.
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    return true;

                /*加号！也就是创建新的进度表*/
                case R.id.navigation_dashboard:
                    /*判断是否是第一次创建，如果是则要进行新建操作*/
                    if(publishDialog==null){
                        // Each of the four buttons opens the title dialog as a new project with
                        // its own template and then closes this dialog.
                        publishDialog=new PublishDialog(MainActivity.this);
                        publishDialog.setFabuClickListener(new View.OnClickListener(){
                            @Override
                            /*以mp模板打开新的窗口*/
                            public void onClick(View view){
                                openTitleeditor(TYPE_MP,true);
                                publishDialog.outDia();
                            }
                        });
                        publishDialog.setHuishouClickListener(new View.OnClickListener(){
                            @Override
                            /*以sta模板打开新的窗口*/
                            public void onClick(View view){
                                openTitleeditor(TYPE_STA,true);
                                publishDialog.outDia();
                            }
                        });
                        publishDialog.setFabu2ClickListener(new View.OnClickListener(){
                            @Override
                            /*以tr模板打开新的窗口*/
                            public void onClick(View view){
                                openTitleeditor(TYPE_TR,true);
                                publishDialog.outDia();
                            }
                        });
                        publishDialog.setHuishou2ClickListener(new View.OnClickListener(){
                            @Override
                            /*以fl模板打开新的窗口*/
                            public void onClick(View view){
                                openTitleeditor(TYPE_FL,true);
                                publishDialog.outDia();
                            }
                        });
                    }
                    // Shown on every tap, whether the dialog was just built or reused.
                    publishDialog.show();
                    return true;
                case R.id.navigation_notifications:
                {
                    Intent intent=null;
                    // With no successful login the third tab leads to the login screen; after one
                    // it leads to settings.
                    if(!appconfig.is_syn){//如果未登录
                        intent=new Intent(MainActivity.this,loginacivity.class);

                    }else{//已登录，打开设置
                    intent=new Intent(MainActivity.this,settings_activity.class);
                    }
                    startActivity(intent);
                    return true;
                }
            }
            return false;
        }
    };

    /* Oncreated，页面启动入口，组件注册加载，事件组装，初始安装，网络同步操作，页面数据填充等初始化操作；
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.nav_view);
        navView.setItemIconTintList(null);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);//底部导航栏
        // Asks for external storage read and write under request code 100; the exported images are
        // written to storage later by Bitmap_Export_process.
        PermissionGen.with(MainActivity.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
// 参数2是应用的ID
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");




    /*初始安装与初始同步连接*/
        appconfig=new app_running_config(this);
        // The order matters: localdb needs appconfig, and onlinedb needs localdb.
        localdb =new localDB_CUDR(this,appconfig);
        onlinedb=new onlineDB_CUDR(localdb);
        appconfig.outALLimformation();
        // The toast is shown only when the device is offline and the app is not yet initialised;
        // in every other case, offline ones included, a login is attempted with the saved username
        // and password.
        if(!NetUtils.isNetworkAvailable(MainActivity.this)&&!appconfig.is_init ) {
            Toast.makeText(this, "没有网络，无法同步信息", Toast.LENGTH_SHORT).show();
        }else {
            // Logs in with the credentials held in appconfig; on success the current user's name
            // and package token are copied back into appconfig, is_syn is set and the config is
            // saved.
            CloudUser user = new CloudUser();
            user.setUsername(appconfig.username);
            user.setPassword(appconfig.password);
            user.login(new SaveListener<CloudUser>() {
                @Override
                public void done(CloudUser cloudUser, BmobException e) {
                    if (e == null) {
                        Toast.makeText(MainActivity.this, "登录成功",Toast.LENGTH_LONG).show();
                        //获得当前用户，并把用户信息写入本地配置
                        CloudUser loginuser = CloudUser.getCurrentUser(CloudUser.class);
                        appconfig.username=loginuser.getUsername();
                        appconfig.is_syn=true;
                        appconfig.packagetoken=loginuser.getPackagetoken();
                        appconfig.configUdateStorage();
                    } else {
                        // On login failure a notice says cloud sync is unavailable; confirming it
                        // calls recoveryDefaultConfigure_toStorage with false.
                        builder = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("提示")
                                .setMessage("未登录，将无法使用云同步服务")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {//恢复默认设置
                                        appconfig.recoveryDefaultConfigure_toStorage(false);
                                    }
                                });
                        builder.create().show();
                    }
                }
            });

        }

        /*导入按钮与卡片组件*/
        listMenubtn =(ImageButton) findViewById(R.id.list_sort_btn);
        recyclerView=(RecyclerView)findViewById(R.id.recycle_home);
        // First fill of the list with every project not marked dead; onStart fills it again when
        // the activity becomes visible.
        addcards(localdb.findAllprojectsIDs_byisdead(false));


        pt_refresh=(PullToRefreshView)findViewById(R.id.DragRefreshpanel);
        /*下拉刷新服务注册*/
        pt_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener(){
            @Override
            public void onRefresh() {
                //这里完成加载数据等操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Offline, nothing is synced and only a toast is shown; online, config is
                        // reloaded and the local store refreshed before the login state is
                        // checked.
                        if(!NetUtils.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "网络错误，无法同步", Toast.LENGTH_SHORT).show();
                        }else {
                            appconfig.startAppliction_config();
                            localdb.upDateapp_config(MainActivity.this,appconfig);
                            onlinedb.updateLocalDB(localdb);

                            appconfig.outALLimformation();
                            // Only a logged-in user triggers the online Update in MODE_NORMAL and
                            // a repaint of the card list; otherwise the list stays as it was.
                            if (appconfig.is_syn) {
                                Toast.makeText(MainActivity.this, "成功同步！", Toast.LENGTH_SHORT).show();
                                onlinedb.Update(onlineDB_CUDR.MODE_NORMAL);
                                ArrayList<Integer> pros = localdb.findAllprojectsIDs_byisdead(false);
                                addcards(pros);
                            } else {
                                Toast.makeText(MainActivity.this, "未登录，不能使用云同步服务", Toast.LENGTH_SHORT).show();
                            }
                        }
                        pt_refresh.setRefreshing(false);
                    }

                },1000);
            }

        });




    }


    /*卡片list排序菜单函数，包括卡片排序创建菜单及菜单点击事件监听*/
    //排序按钮，用于排序卡片list
    public void sortbtn(View view) {
        //创建弹出式菜单对象（最低版本11）
        PopupMenu popup = new PopupMenu(this, view);//第二个参数是绑定的那个view
        //获取菜单填充器
        MenuInflater inflater = popup.getMenuInflater();
        //填充菜单
        inflater.inflate(R.menu.listmenu, popup.getMenu());
        //绑定菜单项的点击事件
        popup.setOnMenuItemClickListener(this);
        //显示(这一行代码不要忘记了)
        popup.show();
    }
    /**
     * Reloads all live ids and repaints them, then reorders them by the chosen item and repaints
     * again; any unknown item id leaves the loaded order unchanged.
     */
    @Override
//    排序按钮被点击后的监听操作
    public boolean onMenuItemClick(MenuItem menuItem) {
        ArrayList<Integer> pros=localdb.findAllprojectsIDs_byisdead(false);//初始化所有卡片id
        addcards(pros);
        switch (menuItem.getItemId()){
            case R.id.listitem_bystar:
                // Each sort helper gets the id list plus localdb, through which it reads the field
                // it sorts by, and returns a new ordering.
                pros=localDB_sortUtils.isstar_sort(pros,localdb);
                break;
            case R.id.listitem_bydate:
                pros=localDB_sortUtils.date_sort(pros,localdb);
                break;
            case R.id.listitem_bytype:
                pros=localDB_sortUtils.type_sort(pros,localdb);
                break;
            default:break;
        }
        addcards(pros);
        // Returns false after handling the click.
        return false;
    }


    /*主要重要函数，用于填充卡片list，当为空后显示空界面*/
    //按照ID列表添加所有卡片
    public void addcards(ArrayList<Integer> ids){
        TextView itemsum=(TextView)this.findViewById(R.id.itemsum);
        // The label shows the count after a slash, for example "/2" for two ids.
        itemsum.setText("/"+Integer.toString(ids.size()));
            /*重要！如果当前卡片数为0，则显示空界面*/
        if(ids.size()==0){
            TextView textNull=(TextView)this.findViewById(R.id.textView_null);
            ImageView imageNull=(ImageView)this.findViewById(R.id.imageView_null);
            textNull.setVisibility(View.VISIBLE);
            imageNull.setVisibility(View.VISIBLE);
        }else{
            TextView textNull=(TextView)this.findViewById(R.id.textView_null);
            ImageView imageNull=(ImageView)this.findViewById(R.id.imageView_null);
            textNull.setVisibility(View.INVISIBLE);
            imageNull.setVisibility(View.INVISIBLE);
        }
        cardmodels=new ArrayList<cardData_Model>();//新建空卡片model
        for(int i=0;i<ids.size();i++){
            // Each model reads its own data from localdb for the given id.
            cardData_Model card=new cardData_Model(localdb,ids.get(i));//获取id相应model
            cardmodels.add(card);
        }
        //绑定数据之前，使用LayoutManager设置RecyclerView的显示样式。线性布局，瀑布流布局，网格布局
        //RecyclerView默认有三种显示样式，LinearLayoutManager（线性布局），GridLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直上下排列
        recyclerView.setLayoutManager(layoutManager);
        //3，创建recyclerView的适配器对象
        adapter = new cardAdapterMa(R.layout.itemcard, cardmodels);
        //4，绑定适配器
        recyclerView.setAdapter(adapter);
            /*控件控制组件注册*/
        //添加item子空间点击事件，点击更多，点击收藏
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child view other than the star opens the project in the editor; the star
                // toggles the project's starred flag.
                int viewid=view.getId();
                if(viewid!=R.id.iv_collect){//如果点击到其他地方，叫打开相应id
                    openOldEditor(ids.get(position));
                }else{//收藏？
                    ImageView starview=(ImageView)view;
                    // The view's selected state is the toggle: unselected turns the star on and
                    // stores true, selected turns it off and stores false, each with a scale
                    // animation and a toast.
                    boolean is_choose = starview.isSelected();
                    if (!is_choose) {
                        starview.setImageResource(R.drawable.star_on);
                        starview.setSelected(true);
                        ScaleAnimatorUtils.setScalse(starview);
                        localdb.editProject_isstar(true,ids.get(position));
                        Toast.makeText(MainActivity.this, "已标星",Toast.LENGTH_SHORT).show();
                    } else {
                        starview.setImageResource(R.drawable.star_off);
                        starview.setSelected(false);
                        ScaleAnimatorUtils.setScalse(starview);
                        localdb.editProject_isstar(false,ids.get(position));
                        Toast.makeText(MainActivity.this, "已取消标星",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter ,View view,int position){
                // The handlers close over ids, so position indexes into the list that built this
                // adapter.
                longclickid=ids.get(position);
                setDialog();
                // Returns false after setting longclickid and showing the bottom menu.
                return false;

            }
        });

    }

    /*关键性函数调用链，用于打开有初始化参数的新画板与原本存在画板*/
    public void openNewEditor(String type,String doctitle){

        /*新建的时候直接调用此，然后再创建数据*/
        Intent intent=new Intent();
        // A new project is opened with id -1 and isnew true, carrying the template type and the
        // title typed in the dialog.
        intent.putExtra("id",-1);
        intent.putExtra("isnew",true);
        intent.putExtra("type",type);
        intent.putExtra("title",doctitle);
        intent.setClass(this,Editor1Activity.class);//设置启动哪一个Activity
        startActivity(intent);
    }

    /**
     * Opens an existing project with its id and isnew false; no type or title is passed, unlike
     * openNewEditor.
     */
    public void openOldEditor(int id){
        /*已经存在的数据可以由此打开*/
        Intent intent=new Intent();
        intent.putExtra("id",id);
        intent.putExtra("isnew",false);
        intent.setClass(this,Editor1Activity.class);//设置启动哪一个Activity
        startActivity(intent);
    }

    /*打开标题新建界面，只是在部分位置调用*/
    public void openTitleeditor(String type,boolean isnew){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //填充自定义view资源
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choosepage, null);
        TextView cancel = (TextView)dialogView.findViewById(R.id.choosepage_cancel);
        TextView sure = (TextView)dialogView.findViewById(R.id.choosepage_sure);
        EditText doctitle = (EditText)dialogView.findViewById(R.id.choosepage_edittext);

        final Dialog dialog = builder.create();
        // The custom view is installed on the window after show(), replacing the dialog's default
        // content.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        //清除弹窗默认的输入法屏蔽标志，使输入框可以弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title is passed on as typed, in both branches.
                if(isnew) {
                    openNewEditor(type, doctitle.getText().toString());
                }else{
                    localdb.editProject_doctitle(doctitle.getText().toString(),longclickid);
                    ArrayList<Integer> pros=localdb.findAllprojectsIDs_byisdead(false);
                    addcards(pros);
                    Toast.makeText(MainActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                // Confirm and cancel both close the dialog.
                dialog.dismiss();
            }
        });

    }


    /*页面周期操作，防暂停，停止，销毁数据丢失，恢复使用等自动操作*/
    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current config whenever the activity leaves the foreground.
        appconfig.configUdateStorage();

    }
    @Override
    protected void onStart(){
        super.onStart();
        appconfig.startAppliction_config();
        localdb.upDateapp_config(this,appconfig);
        onlinedb.updateLocalDB(localdb);
        appconfig.configUdateStorage();
        addcards(localdb.findAllprojectsIDs_byisdead(false));//打开页面时进行一次统一数据获取
        if(!NetUtils.isNetworkAvailable(MainActivity.this)) {
            Toast.makeText(this, "没有网络，无法同步信息", Toast.LENGTH_SHORT).show();
        }else {
            CloudUser user = new CloudUser();
            user.setUsername(appconfig.username);
            user.setPassword(appconfig.password);
            // Unlike the login in onCreate, a failure here shows nothing and leaves appconfig
            // unchanged.
            user.login(new SaveListener<CloudUser>() {
                @Override
                public void done(CloudUser cloudUser, BmobException e) {
                    if (e == null) {
                        CloudUser loginuser = CloudUser.getCurrentUser(CloudUser.class);
                        appconfig.username=loginuser.getUsername();
                        appconfig.is_syn=true;
                        appconfig.packagetoken=loginuser.getPackagetoken();
                        appconfig.configUdateStorage();
                        appconfig.outALLimformation();
                    }
                }
            });

        }
    }





/*为选择菜单的展示出来与收起，只需要在某处调用一次就OK*/
private    Dialog mBottomDialog;
    /**
     * Builds a new bottom sheet on every long press, with its three cards routed to this
     * activity's onClick.
     */
    private void setDialog() {
        mBottomDialog = new Dialog(this, R.style.BottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_dialog, null);
        //初始化视图
          (root.findViewById(R.id.cardView_bottom1)).setOnClickListener(this);
        root.findViewById(R.id.cardView_bottom2).setOnClickListener(this);
        root.findViewById(R.id.cardView_bottom3).setOnClickListener(this);

        mBottomDialog.setContentView(root);
        Window dialogWindow = mBottomDialog.getWindow();
        // Pinned to the bottom edge at offset 0,0 and stretched to the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Passing 0 for both specs measures the root with no size limit, so the window height
        // becomes the content's natural height.
        root.measure(0,0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mBottomDialog.show();
    }



/*为选择菜单中的点击事件分支，分别对应修改名字，导出图片，删除*/
    @Override
    public void onClick(View view) {
        // Each branch acts on the project id stored by the last long press.
        switch (view.getId()) {
            case R.id.cardView_bottom1://更名
            {
                // The type argument is ignored because isnew is false.
                openTitleeditor("null",false);
                // The bottom dialog is dismissed as soon as the rename dialog opens; the success
                // toast waits for a confirmed title.
                mBottomDialog.dismiss();
                break;
            }
            case R.id.cardView_bottom2://导出为图片
            {

                        // The image is exported asynchronously through the hidden web view, so the
                        // saved-to-folder toast appears once the file is written.
                        loadWB(longclickid);
                mBottomDialog.dismiss();
                break;
            }
            case R.id.cardView_bottom3://删除

{
    // Deletion is a soft delete: isdead is set to true, which drops the project from every list
    // built by findAllprojectsIDs_byisdead(false).
    String doctitle=(String) localdb.findprojects_byid(longclickid,"doctitle");//新建提示框，是否确定删除？
    builder = new AlertDialog.Builder(MainActivity.this)
            .setTitle("确定删除？")
            .setMessage("一旦删除将无法本地找回，您确定要删除："+doctitle+" 吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {//确认删除
                    // Any exception from the update or the repaint ends in a failure toast instead
                    // of a crash.
                    try{
                        localdb.editProject_isdead(true,longclickid);//标记为已删除
                        ArrayList<Integer> pros=localdb.findAllprojectsIDs_byisdead(false);
                        addcards(pros);
                        Toast.makeText(MainActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Toast.makeText(MainActivity.this, "删除失败，请刷新仓库", Toast.LENGTH_LONG).show();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
    // The bottom sheet closes right away; the confirmation dialog stays until the user answers.
    mBottomDialog.dismiss();
    break;

}
            default:
                break;
        }
    }



    /*具体模板地址找寻，即按照data的type选择*/
    public String setModelURL(String type) {
        // Maps a template key to its HTML asset; any key other than the four known ones falls back
        // to the mp template, and a null type would throw a NullPointerException from the string
        // switch.
        String url="file:///android_asset/MODS/mp.html";
        switch (type){
            case TYPE_MP://流程图模板
                url="file:///android_asset/MODS/mp.html";
                break;
            case TYPE_TR://树状图模板
                url="file:///android_asset/MODS/tr.html";
                break;
            case TYPE_FL:
                url="file:///android_asset/MODS/fl.html";
                break;
            case TYPE_STA:
                url="file:///android_asset/MODS/sta.html";
                break;

        }
        return url;
    }
    /**
     * Looked up from the layout on each loadWB call; reading it before the first export gives
     * null.
     */
    public WebView webView;
    /**
     * One bridge object for the activity's life, exposed to page scripts under the name
     * webviewFunc.
     */
    public Utils_used_by_JS JSdata = new Utils_used_by_JS();
    /*在隐藏的webview中加载模板并把画板导出为图片保存*/
    public void loadWB(int id){
        // Reads the template type, the stored model and the title used for the image from the
        // local store.
        String type=(String) localdb.findprojects_byid(id,"type");
        String modelNow=(String) localdb.findprojects_byid(id,"model");
        String title=(String) localdb.findprojects_byid(id,"doctitle");
        webView =(WebView)this.findViewById(R.id.webviewsaveer);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);

// 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);


// 设置内容可以互相访问
        webSettings.setAllowContentAccess(true);
// 启用DOM存储
        webSettings.setDomStorageEnabled(true);

// 允许file URL中的JS访问其他文件
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // Registered before loadUrl so the template page can reach webviewFunc.
        webView.addJavascriptInterface(JSdata, "webviewFunc");
        // loadUrl returns before the page loads, so the clients set below are in place before its
        // callbacks arrive.
        webView.loadUrl(setModelURL(type));//设置模版

        // Page alert calls become native dialogs; returning true tells the WebView the alert is
        // handled, and the page stays blocked until OK calls confirm.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("Alert");
                dialog.setMessage(message);
                dialog.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }
                );
                dialog.setCancelable(false);
                dialog.create().show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
                                     @Override
                                     public void onPageFinished(WebView v,String url){
                                         // Posting defers the model injection until after
                                         // onPageFinished returns, on the WebView's thread.
                                         webView.post(new Runnable(){
                                                          @Override
                                                          public void run() {
                                                              // The stored model is spliced into a double-quoted
                                                              // JavaScript string literal, so backslashes are
                                                              // doubled, every double quote is swapped for the
                                                              // marker "&quot&" and line breaks are stripped; a raw
                                                              // quote or line break would end the literal early
                                                              // and the setmodel2 call would fail to parse.
                                                              String model=JTUtils.model2JSString(modelNow);
                                                              // The "javascript:" prefix parses as a statement
                                                              // label, so the setmodel2 call still runs.
                                                              webView.evaluateJavascript("javascript:setmodel2(\""+model+"\")",new ValueCallback<String>(){
                                                                  @Override
                                                                  public void onReceiveValue(String value) {
                                                                      // evaluateJavascript hands back the script's result
                                                                      // JSON-encoded, so a returned string arrives wrapped
                                                                      // in double quotes; every double quote is removed
                                                                      // before the text is turned into a bitmap.
                                                                      value=value.replaceAll("\"","");
                                                                      // The image is saved under the project title, and
                                                                      // the toast appears only when saving reports
                                                                      // success.
                                                                      if(Bitmap_Export_process.saveImageToGallery(MainActivity.this,Bitmap_Export_process.stringToBitmap(value),title)){
                                                                          Toast.makeText(MainActivity.this, "已保存到本地文件夹：Fennovan", Toast.LENGTH_SHORT).show();
                                                                      }

                                                                  }
                                                              });
                                                          }

                                                      }
                                         );

                                     }
                                 }

        );

    }


    public void T(View view){
    }

}
