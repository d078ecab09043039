/*
 * Exports a stored project as a picture by driving every step that Robolectric does not run by
 * itself. The test long-presses the card and picks the export option. It then fires the hidden
 * WebView's page-finished event, checks the script call that hands the page the project's model,
 * and answers that call's callback with a PNG data URL. Finally it decodes the file that was
 * written. The steps must come in this order: the evaluated script and its callback exist only
 * after onPageFinished has run.
 */
package com.fennovan.fennovan_v1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.fennovan.fennovan_v1.Editor_operator.Utils_used_by_JS;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6b: a long-pressed card exported as an image through the hidden page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest extends AppTestBase {

    @Test
    public void exportSavesThePagesPictureUnderTheTitle() throws Exception {
        addProject("年度计划", "tr", "{\"color\":\"#3478DC\",\n\"nodes\":[{\"id\":1,\"text\":\"主题\",\"parent\":0}]}");
        MainActivity main = startMain();
        cards(main).get(0).performLongClick();
        latestDialog().findViewById(R.id.cardView_bottom2).performClick();

        WebView page = (WebView) main.findViewById(R.id.webviewsaveer);
        // The page file is named after the project type given to addProject ("tr" gives
        // MODS/tr.html).
        assertEquals("file:///android_asset/MODS/tr.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("webviewFunc") instanceof Utils_used_by_JS);
        // Robolectric loads no page, so the client's onPageFinished is called by hand with the URL
        // that was just loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        idle(0);
        // Shows how the model reaches the page: the newline after the comma is dropped, each
        // double quote becomes &quot& ("color" becomes &quot&color&quot&), and the result is
        // wrapped in setmodel2("...").
        assertEquals("javascript:setmodel2(\"{&quot&color&quot&:&quot&#3478DC&quot&,&quot&nodes&quot&:[{&quot&id&quot&:1,"
                + "&quot&text&quot&:&quot&主题&quot&,&quot&parent&quot&:0}]}\")", shadowOf(page).getLastEvaluatedJavascript());

        // No page script runs, so the test builds the picture the callback delivers: a 160×84 PNG
        // filled with blue. Native graphics mode is what gives compress and decode real pixels.
        Bitmap drawn = Bitmap.createBitmap(160, 84, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        drawn.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The value arrives as a JSON string literal, quotes included. The file decoding back to
        // 160 px wide with blue at (80, 40) shows that the code strips both the quotes and the
        // "data:image/png;base64," prefix before Base64-decoding.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"");

        // The file name is the project title plus ".png", in a "Fennovan" folder under external
        // storage.
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "Fennovan"), "年度计划.png");
        assertTrue(saved.isFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap read = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(160, read.getWidth());
        assertEquals(Color.BLUE, read.getPixel(80, 40));
    }
}
