/*
 * Bmob user account extended with a packagetoken and temporary fields. packagetoken starts as the
 * literal string "null", not a null reference, and uids starts as null.
 */
package com.fennovan.fennovan_v1.onlineDB_operator;

import cn.bmob.v3.BmobUser;

import java.util.ArrayList;

public class CloudUser extends BmobUser {
    private String packagetoken = "null";
    private ArrayList<String> uids;
    private String tmpNameTag;
    private String tmpCode;
    private Boolean tmpUSER;

    /**
     * tmpUSER is a boxed Boolean that stays null until it is set; Boolean.TRUE.equals reports that
     * unset state as false.
     */
    public boolean getTmpUSER(){
        return Boolean.TRUE.equals(this.tmpUSER);
    }
    public void setTmpUSER(boolean tmpUSER){
        this.tmpUSER = tmpUSER;
    }
    public String getTmpCode(){ return this.tmpCode; }
    public void setTmpCode(String tmpCode){
        this.tmpCode = tmpCode;
    }
    public String getTmpNameTag(){
        return this.tmpNameTag;
    }
    public void setTmpNameTag(String tmpNameTag){
        this.tmpNameTag = tmpNameTag;
    }

    public String getPackagetoken() {
        return packagetoken;
    }

    public void setPackagetoken(String packagetoken) {
        this.packagetoken = packagetoken;
    }

    public ArrayList<String> getUids() {
        return uids;
    }

    public void setUids(ArrayList<String> uids) {
        this.uids = uids;
    }


}
