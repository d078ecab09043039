/*
 * Creates, updates, queries and deletes rows of the local_projects SQLite table through one
 * writable handle to projects.db, opened with localDB_manager. New rows take their owner name and
 * uid from the shared app_running_config. Most field edits also stamp latestdate with the current
 * time as a separate update. Queries return project ids matched by username, type, star, dead,
 * objectid or tmpcode. Single-field reads go through findprojects_byid, whose result the typed
 * getters cast. The handle stays open until databaseClose, or until upDateapp_config swaps it for
 * a new one.
 */
package com.fennovan.fennovan_v1.localDB_operator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fennovan.fennovan_v1.Private_tools.Date_Time_Utils;
import com.fennovan.fennovan_v1.Private_tools.JTUtils;
import com.fennovan.fennovan_v1.onlineDB_operator.CloudProject;

import java.util.ArrayList;
import java.util.Map;

public class localDB_CUDR {

    /**
     * Read only at insert time for username and uid, so replacing it through upDateapp_config
     * affects later inserts and not existing rows.
     */
    public app_running_config  app_config;
    public Context context;
    /**
     * Opened in the constructor and used by every method below; after databaseClose, calls throw
     * IllegalStateException until upDateapp_config reopens it.
     */
    public SQLiteDatabase dataBase;


    public localDB_CUDR( Context context_,app_running_config app_config_)
    {
        app_config = app_config_;
        context  = context_;
        dataBase = getDataBase();
    }

    public void upDateapp_config(Context context_,app_running_config app_config_)
    {
        app_config = app_config_;
        context  = context_;
        // The old handle is closed before the new one is opened, so only one connection is held.
        databaseClose();
        dataBase = getDataBase();
    }



    //工具区////////////////////////////////////////////////////////////////////////////////
    public SQLiteDatabase getDataBase()//本地数据库起始工具
    {
        // Each call builds a new helper at version 1; getWritableDatabase creates the file and
        // runs onCreate only the first time.
        localDB_manager dbhelper  = new localDB_manager(context,"projects.db",null,1);
        return dbhelper.getWritableDatabase();
    }

    public void databaseClose()//记得用
    {
        dataBase.close();
    }



////////////////////////// L——> C

    public void insert_newproject_fromCloud(CloudProject cp) {

        ContentValues values = new ContentValues();

        values.put("islocking", 1);  //上锁
        values.put("username", app_config.username); //项目的所属人
        values.put("uid", app_config.uid);    //机器号
        // Project fields come from the cloud object, while owner and uid come from this device's
        // config.
        values.put("doctitle", cp.getDoctitle());
        values.put("type", cp.getType());
        values.put("model", cp.getModel());
        values.put("themecolor", cp.getThemecolor());
        values.put("isstar", JTUtils.B2i(cp.getIsstar()));   // 布尔转换
        values.put("isdead", JTUtils.B2i(cp.getIsdead()));   // 布尔转换
        values.put("objectid", cp.getObjectId());
        values.put("latestdate", cp.getRecentDate());
        // ContentValues keeps the last value per key, so this replaces the 1 put above and the row
        // is inserted with islocking 0.
        values.put("islocking", 0);


        // tmpcode is not set, so it stays NULL and findid_bytmpcode cannot match rows inserted
        // here.
        dataBase.insert("local_projects", null, values);
    }


    /**
     * Missing map keys put null, which is stored as NULL in that column.
     */
    public void insert_newproject(Map<String,String> map) {

        ContentValues values = new ContentValues();

        values.put("islocking", 1);  //上锁
        values.put("username", app_config.username); //项目的所属人
        values.put("uid", app_config.uid);    //机器号
        values.put("doctitle", map.get( "doctitle"));
        values.put("type", map.get( "type" ));
        values.put("model",map.get( "model"));
        values.put("themecolor","#000000");
        values.put("isstar",0);   // 布尔转换
        values.put("isdead",0);   // 布尔转换
        // The literal string null, not SQL NULL, is what findAllprojectsIDs_bynullobjectid
        // searches for.
        values.put("objectid","null");
        // Same yyyy-MM-dd HH:mm:ss text as the edit methods use; this fixed-width form sorts as
        // strings in time order.
        values.put("latestdate", Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss"));
        values.put("islocking",0);
        // The caller can pass this code to findid_bytmpcode to learn the new row's id, and
        // wipeTmpcode clears it afterwards.
        values.put("tmpcode",map.get( "tmpcode"));
        dataBase.insert("local_projects", null, values);

    }

    public long sumprojectsLocal()
    {
        // Counts every row, whatever its owner, type or dead flag.
        long count     = DatabaseUtils.queryNumEntries(dataBase,"local_projects");
        return count;
    }

////////////////////////// L——> U

    public void wipeTmpcode(int id)
    {
        ContentValues value = new ContentValues();
        // Set to an empty string rather than NULL, so a search for the old code no longer finds
        // this row.
        value.put("tmpcode", "" );
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(id)});
    }


    public void editProject_model(String model_, int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("model", model_);

        String datetime = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
        // latestdate is written first and the model second, in two updates that are not in one
        // transaction; the type, color, title, dead and star edits follow the same pattern.
        editProject_latestdate(datetime,project_id);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });

    }

    public void  editProject_type(String type_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("type", type_ );

        String datetime = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
        editProject_latestdate(datetime,project_id);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_themecolor(String themecolor_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("themecolor", themecolor_ );
        String datetime = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
        editProject_latestdate(datetime,project_id);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_doctitle(String doctitle_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("doctitle", doctitle_ );
        String datetime = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
        editProject_latestdate(datetime,project_id);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    /**
     * Like the username and lock edits, this leaves latestdate unchanged.
     */
    public void editProject_objectid(String objectid_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("objectid", objectid_ );
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_latestdate(String latestdate_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("latestdate", latestdate_ );
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_username(String username_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        value.put("username", username_ );
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_isdead(boolean isDead_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        // Stored as 1 or 0 because the column is integer and the readers test it with > 0.
        int v = isDead_ == true? 1:0;
        value.put("isdead", v );
        String datetime = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
        editProject_latestdate(datetime,project_id);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_isstar(boolean isStar_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        int v = isStar_ == true? 1:0;
        value.put("isstar", v);
        String datetime = Date_Time_Utils.formatDateTime(Date_Time_Utils.gainCurrentDate(), "yyyy-MM-dd HH:mm:ss");
        editProject_latestdate(datetime,project_id);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    public void editProject_islocking(boolean isLocking_ ,int project_id )
    {
        ContentValues value = new ContentValues();
        int v = isLocking_ == true? 1:0;
        value.put("islocking", v);
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

    /**
     * Same effect as editProject_isdead(true), but without touching latestdate.
     */
    public void  makeProject_dead(int project_id)
    {
        ContentValues value = new ContentValues();
        int v = 1;
        value.put("isdead", v );
        dataBase.update("local_projects",value,"id=?",new String[] { Integer.toString(project_id) });
    }

////////////////////////// L——> R

    //从本地提取数据列表
    public ArrayList<Integer> findAllprojects_ID_username(String  usern) {  //不检验 uid
        ArrayList<Integer> itemList = new ArrayList<Integer>();
        // The select list is one comma-joined string, which SQLite accepts as written, so id is
        // column 0; only id is read from each row.
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "username=?", new String[]{usern},
                null, null, null);

        // There is no ORDER BY, so ids come back in whatever order SQLite returns them.
        while (cursor.moveToNext()) {
            int column_id= cursor.getColumnIndex("id");
            int id = cursor.getInt(column_id);
            itemList.add(id);
        }
        cursor.close();
        return itemList;
    }


    public ArrayList<Integer> findAllprojectsID_bytype(String type) {  //不检验 uid username？
        ArrayList<Integer> itemList = new ArrayList<Integer>();
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "type=?", new String[]{type},
                null, null, null);
        int list_count = 0 ;
        while (cursor.moveToNext()) {
            int column_id= cursor.getColumnIndex("id");
            int id = cursor.getInt(column_id);
            // list_count always equals the list size here, so adding at that index appends.
            itemList.add(list_count,id);
            list_count ++;
        }
        cursor.close();
        return itemList;
    }

    // 返回同时出现在 A 和 B 中的 ID
    public ArrayList<Integer> IDs_IntersectionSet(ArrayList<Integer> A,ArrayList<Integer> B) {
        // Keeps A's order and its duplicates: each element of A is added once if any element of B
        // matches. For example, A=[3,5,3] and B=[3,7] give [3,3]. The == test catches two nulls,
        // and equals handles the rest. The cost is A.size()*B.size() comparisons.
        ArrayList<Integer> C = new ArrayList<Integer>();
        for (int i = 0; i < A.size() ; i++) {
            for (int j = 0; j < B.size(); j++) {
                if( A.get(i) == B.get(j) || (A.get(i) != null && A.get(i).equals(B.get(j))))
                {
                    C.add(A.get(i));
                    break;
                }
            }
        }
        return C;
    }


    public ArrayList<Integer> findAllprojects_byisstar(boolean isStar_) {  //不检验 uid username？
        String sqlOperation = "";
        // The text 1 or 0 still matches the integer isstar values, because SQLite applies the
        // column's integer affinity to the argument.
        if(isStar_)  { sqlOperation ="1";}
        else         { sqlOperation ="0";}

        ArrayList<Integer> itemList = new ArrayList<Integer>();
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "isstar=?", new String[]{sqlOperation},
                null, null, null);
        int list_count = 0 ;
        while (cursor.moveToNext()) {
            int column_id= cursor.getColumnIndex("id");
            int id = cursor.getInt(column_id);
            itemList.add(list_count,id);
            list_count ++;
        }
        cursor.close();
        return itemList;
    }

    public ArrayList<Integer> findAllprojectsIDs_bynullobjectid() {
        ArrayList<Integer> itemList = new ArrayList<Integer>();
        // Selects rows whose objectid is the string null, as written by insert_newproject.
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "objectid=?", new String[]{"null"},
                null, null, null);
        int list_count = 0 ;
        while (cursor.moveToNext()) {
            int column_id= cursor.getColumnIndex("id");
            int id = cursor.getInt(column_id);
            itemList.add(list_count,id);
            list_count ++;
        }
        cursor.close();
        return itemList;
    }

    /**
     * Collects every id with the given dead flag; findprojectsID_byisdead returns only the first.
     */
    public ArrayList<Integer> findAllprojectsIDs_byisdead(boolean isisDead_) {

        ArrayList<Integer> itemList = new ArrayList<Integer>();
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "isdead=?", new String[]{Integer.toString(JTUtils.B2i(isisDead_))},
                null, null, null);

        while (cursor.moveToNext()) {
            int column_id= cursor.getColumnIndex("id");
            int id = cursor.getInt(column_id);
            itemList.add(id);
        }

        cursor.close();
        return itemList;
    }

    public int findprojectsID_byobjectid(String  objectid_) {  //不检验 uid
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "objectid=?", new String[]{objectid_},
                null, null, null);
        // getInt(0) is id because id leads the select list; with several rows for one objectid,
        // only the first is returned, and -1 when none match.
        int id = -1;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Finds the row that insert_newproject stored with this code; after wipeTmpcode it returns -1.
     */
    public int findid_bytmpcode(String  tmp_code) {  //不检验 uid
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "tmpcode=?", new String[]{tmp_code},
                null, null, null);
        int id = -1;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }


    public int findprojectsID_byisdead(boolean isdead) {  //不检验 uid
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "isdead=?", new String[]{Integer.toString(JTUtils.B2i(isdead))},
                null, null, null);
        // Returns just the first matching id, or -1 when none match.
        int id = -1;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }


    //从本地提取数据列表
    public ArrayList<Integer> findAllprojects_bydefaultuser() {
        // Owner name written by the reset and init paths of app_running_config.
        return findAllprojects_ID_username("default");
    }


////////////////////////// L——> D
    public void deleteObjects(ArrayList<Integer> id_list) {
        // One DELETE per id: ids with no row delete nothing, and an empty list does nothing.
        for(int i = 0;i<id_list.size();i++)
        {
            dataBase.delete("local_projects", "id=?", new String[] { Integer.toString(id_list.get(i))});
        }
    }


////////////////////////// L——> 功能查询
    public int is_project_objID_exist(String objectid_)
    {  //不检验 uid
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "objectid=?", new String[]{objectid_},
                null, null, null);
        // Same query as findprojectsID_byobjectid: an id of 1 or more means the objectid is
        // present, and -1 means it is absent.
        int id = -1;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    public Object findprojects_byid(int id_,String what)
    {
        // Stays a plain Object when the id has no row or what is not a listed key, so callers that
        // cast it then throw ClassCastException. The key isloking selects the islocking column,
        // and tmpcode cannot be read here.
        Object o = new Object();
        Cursor cursor = dataBase.query("local_projects", new String[]{"id,objectid,username,uid,model,themecolor,islocking,isstar,latestdate,doctitle,isdead,tmpcode,type"}, "id=?", new String[]{Integer.toString(id_)},
                null, null, null);
         if (cursor.moveToNext())
         {
             switch (what)
             {
                 case "id"         : int column_id= cursor.getColumnIndex("id");
                                     o = cursor.getInt( column_id  );     break;

                 case "username"   : o = cursor.getString(cursor.getColumnIndex("username"));   break;
                 case "uid"        : o = cursor.getString(cursor.getColumnIndex("uid"));        break;
                 case "model"      : o = cursor.getString(cursor.getColumnIndex("model"));      break;
                 case "objectid"   : o = cursor.getString(cursor.getColumnIndex("objectid"));   break;
                 case "themecolor" : o = cursor.getString(cursor.getColumnIndex("themecolor")); break;
                 case "isloking"   : o = cursor.getInt(cursor.getColumnIndex("islocking"));     break;
                 case "isdead"     : o = cursor.getInt(cursor.getColumnIndex("isdead"));        break;
                 case "isstar"     : o = cursor.getInt(cursor.getColumnIndex("isstar"));        break;
                 case "latestdate" : o = cursor.getString(cursor.getColumnIndex("latestdate")); break;
                 case "doctitle"   : o = cursor.getString(cursor.getColumnIndex("doctitle"));   break;
                 case "type"       : o = cursor.getString(cursor.getColumnIndex("type"));       break;
             }
         }
        cursor.close();
         return o;
    }

/**
 * The id must exist; otherwise the plain Object from findprojects_byid makes this cast throw, and
 * the same holds for the getters below.
 */
public String getType_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "type");
    }

    public String getModel_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "model");
    }

    public String getThemecolor_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "themecolor");
    }

    public String getObjectid_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "objectid");
    }

    public String getLatestdate_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "latestdate");
    }

    public String getUsername_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "username");
    }

    public String getUid_localDB(int project_id)
    {
        return  (String)findprojects_byid( project_id , "uid");
    }

    public boolean getIsstar_localDB(int project_id)
    {
        // Unboxes the Integer from findprojects_byid, and any value above 0 counts as true.
        return  (int) findprojects_byid(project_id, "isstar") > 0;
    }

    public boolean getIsdead_localDB(int project_id) {
        return (int) findprojects_byid(project_id, "isdead") > 0;
    }

    public String getDoctitle(int project_id)
    {
        return  (String)findprojects_byid( project_id , "doctitle");
    }




    /**
     * Applies one single-field edit per id, so each id may cost two updates. pname must match a
     * case key, with isloking for the lock flag; otherwise nothing changes. what_ must be a String
     * or Boolean to suit the field, and a null Boolean throws NullPointerException on unboxing.
     */
    public void editProject_Batch(ArrayList<Integer> A, String pname ,Object what_)
    {
        for(int i = 0;i<A.size();i++)
        {
            int project_id_ = A.get(i);
            switch ( pname )
            {
                case "username"   : editProject_username(  ( String )what_ ,project_id_ );   break;
                case "model"      : editProject_model(    ( String )what_ ,project_id_ );   break;
                case "objectid"   : editProject_objectid( ( String )what_ ,project_id_ );   break;
                case "themecolor" : editProject_themecolor(( String )what_ ,project_id_ );  break;
                case "isloking"   : editProject_islocking( ( Boolean )what_ ,project_id_ ); break;
                case "isdead"     : editProject_isdead(    ( Boolean )what_ ,project_id_ ); break;
                case "isstar"     : editProject_isstar(    ( Boolean )what_ ,project_id_ ); break;
                case "latestdate" : editProject_latestdate(( String )what_ ,project_id_ );  break;
                case "doctitle"   : editProject_doctitle(  ( String )what_ ,project_id_ );  break;
                case "type"       : editProject_type(      ( String )what_ ,project_id_ );  break;
            }
        }
    }








}
