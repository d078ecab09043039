/*
 * Joins seven Build fields and hashes them into a name-based UUID, so the same fields always give
 * the same ID, and devices with identical fields share one.
 */
package com.fennovan.fennovan_v1.Private_tools;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Get_deviceID {

    //由设备的Build信息生成的伪唯一ID，同一台设备上始终相同，不需要任何权限
    public static String getUniquePsuedoID() {
        String devInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(devInfo.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
