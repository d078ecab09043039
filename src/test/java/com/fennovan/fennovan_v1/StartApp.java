/*
 * Runs MainActivity under Robolectric with native graphics and reports the screen instead of
 * asserting. It prints the item count, then each attached card's title, type-icon resource name
 * and time. It also prints the empty view's text when visible and the latest support AlertDialog's
 * message. Last, it draws the decor view into a bitmap saved as target/main-screen.png. No
 * projects are added here, so it shows whatever the app's database holds at start.
 */
package com.fennovan.fennovan_v1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The app's start here: Robolectric is its host. Starts MainActivity, prints the screen and saves a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        System.out.println("文档数 " + ((TextView) main.findViewById(R.id.itemsum)).getText());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_home);
        // Only cards currently attached as RecyclerView children are printed; rows never bound are
        // not visited.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Maps the drawable back to its resource id; getResourceEntryName below turns it into
            // a name such as greendoc.
            int icon = shadowOf(((ImageView) card.findViewById(R.id.typeimage)).getDrawable()).getCreatedFromResId();
            System.out.println("卡片: " + ((TextView) card.findViewById(R.id.textView_title)).getText()
                    + " | " + main.getResources().getResourceEntryName(icon)
                    + " | " + ((TextView) card.findViewById(R.id.textView_time)).getText());
        }
        TextView empty = (TextView) main.findViewById(R.id.textView_null);
        if (empty.getVisibility() == View.VISIBLE) System.out.println("空界面: " + empty.getText());
        // Only a support AlertDialog is printed, read from its android.R.id.message view.
        if (ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog) {
            System.out.println("对话框: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("屏幕截图: " + png.getAbsolutePath());
    }
}
