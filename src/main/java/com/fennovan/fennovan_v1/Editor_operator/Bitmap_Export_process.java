/*
 * Decodes Base64 image text, either a data URL or bare Base64, into a Bitmap. It can also write a
 * Bitmap as a full-quality PNG named after a title into a folder on external storage, then ask the
 * media scanner to index the new file.
 */
package com.fennovan.fennovan_v1.Editor_operator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Bitmap_Export_process {
    public static final String FOLDER = "Fennovan";

    //把页面返回的PNG（data URL或纯Base64）解码成Bitmap
    public static Bitmap stringToBitmap(String data) {
        // indexOf gives -1 when there is no comma, so the substring starts at 0 and bare Base64 is
        // decoded whole; for "data:image/png;base64,xyz" only "xyz" is decoded.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    //以标题为名保存到外部存储的 Fennovan 文件夹，并通知媒体库；写入失败时返回false
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String title) {
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER);
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream below
        // throws and the method returns false.
        dir.mkdirs();
        // A file with the same title is overwritten.
        File file = new File(dir, title + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
        // Runs only after try-with-resources has closed the stream, so the scanner sees the
        // finished file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
