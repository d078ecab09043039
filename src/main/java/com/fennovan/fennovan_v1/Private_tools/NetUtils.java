/*
 * Connectivity checks that read ConnectivityManager's active network info.
 */
package com.fennovan.fennovan_v1.Private_tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    //当前是否有已连接的网络
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //网络系统是否可用
    public static boolean isNetSystemUsable(Context context) {
        // Gives the same answer as isNetworkAvailable and checks nothing more.
        return isNetworkAvailable(context);
    }
}
