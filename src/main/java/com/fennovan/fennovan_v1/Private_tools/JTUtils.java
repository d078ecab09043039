/*
 * Small helpers: random alphanumeric strings, reading the text of an asset, a one-line preview of
 * a model JSON whose nodes array holds objects with text, packing a model into a double-quoted
 * JavaScript string, and converting between int and boolean.
 */
package com.fennovan.fennovan_v1.Private_tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class JTUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static final int SHORT_LENGTH = 30;

    //由字母和数字组成的随机串
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position picks uniformly from the 62 characters; a length of zero or less gives
            // an empty string.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    //读取assets下文件的全部文本
    public static String getTextFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream and never 0 with a non-empty buffer, so the loop
            // ends only at the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset or a read error gives an empty string, which callers can't tell
            // apart from an empty file.
            return "";
        }
    }

    //卡片上的一行预览：模型中各节点的文字，过长截断
    public static String sub_shortModel(String model) {
        String text;
        try {
            JSONArray nodes = new JSONObject(model).getJSONArray("nodes");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < nodes.length(); i++) {
                if (sb.length() > 0) {
                    sb.append(" · ");
                }
                // A node without text adds an empty string, though its separator is still
                // appended.
                sb.append(nodes.getJSONObject(i).optString("text"));
            }
            text = sb.toString();
        } catch (Exception e) {
            // Used when the text isn't JSON or has no nodes array: the raw text is kept with
            // newlines turned to spaces, and a null model gives an empty preview.
            text = model == null ? "" : model.replace("\n", " ");
        }
        // Nodes "A", "B" and "C" give "A · B · C". A 40-character text keeps its first 30
        // characters followed by an ellipsis.
        return text.length() > SHORT_LENGTH ? text.substring(0, SHORT_LENGTH) + "…" : text;
    }

    //把模型放进双引号JS字符串：反斜杠加倍，引号换成页面认得的 &quot& 标记，去掉换行
    public static String model2JSString(String model) {
        // The text of a node holding \" becomes \\&quot&. CR and LF are removed outright, not
        // replaced by spaces, so the result stays on one line.
        return model.replace("\\", "\\\\").replace("\"", "&quot&").replace("\n", "").replace("\r", "");
    }

    public static boolean i2B(Integer value) {
        // Unboxing a null Integer throws NullPointerException; zero and negative values give
        // false.
        return value > 0;
    }

    public static int B2i(boolean value) {
        return value ? 1 : 0;
    }
}
