/*
 * Cloud-side record of one project: the fields that onlineDB_CUDR copies to and from a local
 * project row, plus the owner's username, uid and packagetoken. It extends the Bmob SDK's
 * BmobObject, so the object id, ACL and table name come from the base class. The getters and
 * setters are the only route the sync code uses to move these values.
 */
package com.fennovan.fennovan_v1.onlineDB_operator;

import cn.bmob.v3.BmobObject;

public class CloudProject extends BmobObject  {
    private int tmpid;//用于获取本地数据库中的project_id
    private String doctitle ;
    private String type ;
    private String themecolor ;
    private String model ;
    private boolean isstar ;
    /**
     * Date string that sync compares against the local latestdate column to decide which side is
     * newer.
     */
    private String RecentDate ;
    private boolean isdead ;
    private String packagetoken ;
    private String username ;
    private String uid ;



    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getThemecolor() {
        return themecolor;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }



    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPackagetoken() {
        return packagetoken;
    }

    public void setPackagetoken(String packagetoken) {
        this.packagetoken = packagetoken;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsstar() {
        return isstar;
    }

    public void setIsstar(boolean isstar) {
        this.isstar = isstar;
    }

    public boolean getIsdead() {
        return isdead;
    }

    public void setIsdead(boolean isdead) {
        this.isdead = isdead;
    }

    public int getTmpid() {
        return tmpid;
    }

    public void setTmpid(int tmpid) {
        this.tmpid = tmpid;
    }

    public String getRecentDate() {
        return RecentDate;
    }

    public void setRecentDate(String recentDate) {
        RecentDate = recentDate;
    }

    public boolean is_Dead(){
        if(getIsdead()){
            return true;
        }return false;
    }
    /**
     * Download is allowed only for a record that is not dead and whose packagetoken matches the
     * caller's. The reference check lets two nulls match. Otherwise equals decides, so a null
     * caller token never matches a non-null one.
     */
    public boolean isAllowed_Download(String user_pk_token){
        return !is_Dead() && (user_pk_token == getPackagetoken()
                || (user_pk_token != null && user_pk_token.equals(getPackagetoken())));
    }

    /**
     * Copies every field except tmpid from source to target through the setters, including the
     * BmobObject object id, ACL and table name. The target then refers to the same cloud row as
     * the source.
     */
    public static void clone_FateCloudProject(CloudProject source,CloudProject target){
        target.setDoctitle(source.doctitle);
        target.setIsdead(source.isdead);
        target.setIsstar(source.isstar);
        target.setModel(source.model);
        target.setPackagetoken(source.packagetoken);
        target.setRecentDate(source.RecentDate);
        target.setThemecolor(source.themecolor);
        target.setType(source.type);
        target.setUid(source.uid);
        target.setUsername(source.username);
        target.setObjectId(source.getObjectId());
        target.setACL(source.getACL());
        target.setTableName(source.getTableName());
    }
    public static void clone_realCloudProject(CloudProject source, CloudProject target){

    }

}
