/*
 * Keeps the app's run-time settings and the signed-in user's fields in memory. It mirrors them to
 * a private SharedPreferences file named config, under the keys is_syn, is_init, statecode, uid, u
 * and p. The constructor derives uid from a hash of the device pseudo ID and then loads. On first
 * launch init_application writes defaults, getConfigureFromLocal copies storage into the fields,
 * and configUdateStorage writes the fields back. The password is plain in memory but stored
 * AES-encrypted with a uid, so reading decrypts with the stored uid and writing encrypts with the
 * current one.
 */
package com.fennovan.fennovan_v1.localDB_operator;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovan.fennovan_v1.Private_tools.AES_code;
import com.fennovan.fennovan_v1.Private_tools.Get_deviceID;
import com.fennovan.fennovan_v1.Private_tools.MD5_code;
import com.fennovan.fennovan_v1.Private_tools.NetUtils;

public class   app_running_config
{
    /**
     * Backing store for every read and write below; it is set in the constructor before any other
     * method can run.
     */
    SharedPreferences config;


    //本手机用户信息
    public String   username;
    public String   password;

    /**
     * Recomputed from the device pseudo ID and never loaded from storage, so it is always the key
     * that the next write encrypts the password with.
     */
    public String   uid;                   //user identify

    public Context context;


    public  boolean netstate ;          // 网络状况
    public  boolean is_syn;             // 基于 login  delet  相關的同觀狀態
    public  boolean is_init;

    /**
     * The uid saved by the previous write-back; it is the key that decrypts the stored p.
     */
    public String   old_uid;
    public String   packagetoken ;
    public int      statecode;          // tag

   public app_running_config(Context context_ )
    {
        uid        = MD5_code.digest(Get_deviceID.getUniquePsuedoID());
        packagetoken = "null";

        context    = context_ ;
        config     =  context.getSharedPreferences("config",Context.MODE_PRIVATE);
        // uid must be set before this call, because loading checks it and the final write-back
        // stores it and encrypts with it.
        startAppliction_config();
    }


    //回复默认配置-仅在config区操作；clearInit 为 true 时 is_init 置为 false，uid 总是重新生成
     public void recoveryDefault( boolean clearInit )
    {
        // Only memory changes here; getConfigureFromLocal pairs it with
        // recoveryDefaultConfigure_toStorage to persist the same reset.
        username    ="default";
        password    ="";
        uid         = MD5_code.digest(Get_deviceID.getUniquePsuedoID());

        netstate    = NetUtils.isNetSystemUsable(context);
        is_syn      = false;
        if (clearInit)
        { is_init   = false; }
        else {is_init = true;}
        statecode   = 0;
    }


    //回复默认配置并更新local- clearInit 为 true 时 is_init 写为 false，写入当前 uid
    public void recoveryDefaultConfigure_toStorage(boolean clearInit)
    {
        //不读取网络信息
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean( "is_syn"  ,false  );

        if (clearInit) { editor.putBoolean( "is_init",false);}
        else           { editor.putBoolean( "is_init",true );}
        editor.putInt   ( "statecode",0);
        editor.putString( "uid"      ,uid );
        editor.putString( "u"        ,"default");
        editor.putString( "p"        ,"");

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process already see these values.
        editor.apply();
    }


    //从local，提取app配置储存到AC类中 -注意影响到 is_init is_syn 等标记变量 ；
    public boolean getConfigureFromLocal()
    {
        try {
            is_init  = config.getBoolean("is_init", false);
            username = config.getString("u", "default");
            old_uid  = config.getString("uid", "");

            //判定，很严苛 ///////////////////////////////////////////////////////////
            if("".equals(old_uid) && "".equals(uid)){
                recoveryDefault(true);
                recoveryDefaultConfigure_toStorage(true);
                return false;
            }
            //////////////////////////////////////////////////////////////////////////////////////

            is_syn = config.getBoolean("is_syn", false);
            // The stored p was encrypted with the uid saved beside it, so old_uid is the key here;
            // when is_syn is false the stored p is ignored.
            if(is_syn == true)
            { password     = AES_code.decrypt(config.getString("p", ""), old_uid); }
            else     {password     = "";}

            statecode = config.getInt("statecode", 0);  //记录类工作状态
            return true;
        }catch(Exception e){
            // Any exception, such as a failed decryption, leaves the fields read so far updated
            // and returns false.
            return false;
        }
    }

    //初始化配置文件，业务无关
    public boolean init_application()
    {
        try {
            // Writes defaults to storage only; startAppliction_config then reads them into memory.
            String newUid = MD5_code.digest(Get_deviceID.getUniquePsuedoID());
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("is_syn", false);
            editor.putBoolean("is_init", true);
            editor.putInt("statecode", 0);
            editor.putString("uid", newUid);
            editor.putString("u", "default");
            editor.putString("p", "");
            editor.apply();
            return true;
        }catch(Exception e)
        {
        }
        // Reached only when building or applying the edit throws.
        return false;
    }

    //当app开启，从local读取配置信息，未初始化时先初始化，再写回local，业务无关；
    public void startAppliction_config()
    {
        is_init = config.getBoolean( "is_init",false);
        // Both branches ignore the boolean from getConfigureFromLocal, so a failed load still
        // falls through to the write-back.
        if (is_init) {
            getConfigureFromLocal();
        } else {
            init_application();
            getConfigureFromLocal();
        }

        // Always writes memory back, re-encrypting the password with the current uid.
        configUdateStorage();
    }

    public void  configUdateStorage()
    {
        try {
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("is_syn", is_syn);
            editor.putBoolean("is_init", is_init);
            editor.putInt("statecode", statecode);
            editor.putString("uid", uid);
            editor.putString("u", username);
            // Encrypting with the current uid, which is written on the line above, makes the
            // stored uid and p match again for the next getConfigureFromLocal.
            editor.putString("p", AES_code.encrypt( password,uid));
            editor.apply();
        }catch ( Exception e)
        {
        }
    }

     public void  outALLimformation()
    {
    }



}
