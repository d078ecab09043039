/*
 * Formats a colour int as "#RRGGBB"; the mask drops the alpha byte, so 0xFF12ABEF gives "#12ABEF".
 */
package com.fennovan.fennovan_v1.Private_tools;

public class colorUtils {

    //颜色int转 "#RRGGBB"
    public static String int2Hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
