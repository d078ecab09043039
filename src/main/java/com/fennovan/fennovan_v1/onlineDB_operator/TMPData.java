/*
 * Bmob record for a verification code; onlineUSER_Manager fills in the code and username, sets
 * is_effect to true, and saves it.
 */
package com.fennovan.fennovan_v1.onlineDB_operator;

import cn.bmob.v3.BmobObject;

public class TMPData extends BmobObject {
    private String tmpcode = "";
    private String username = "";
    private boolean is_effect = false;

    public void setTmpcode(String tmpcode){
        this.tmpcode = tmpcode;
    }
    public String getTmpcode(){
        return tmpcode;
    }

    public void setIs_effect(boolean is_effect){
        this.is_effect = is_effect;
    }
    public boolean getIs_effect(){
        return is_effect;
    }

    public void setUsername(String username){ this.username = username; }
    public String getUsername(){ return this.username; }

}
