/*
 * A dialog with no title and pinned to the bottom, built from the dialog_publish layout. Callers
 * wire its four option views through the four setters, each of which attaches a listener to one
 * view id, and close it with outDia.
 */
package com.fennovan.fennovan_v1.UI_utils.Createitems_anim;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.fennovan.fennovan_v1.R;

/**
 * 底部导航“+”弹出的新建对话框，四个选项：流程图(mp)、状态图(sta)、树状图(tr)、分类图(fl)。
 */
public class PublishDialog extends Dialog {

    public PublishDialog(Context context) {
        super(context);
        // A window feature must be requested before setContentView; requesting one after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setFabuClickListener(View.OnClickListener listener) {
        // Each setter replaces any listener set earlier on that view.
        findViewById(R.id.fabu).setOnClickListener(listener);
    }

    public void setHuishouClickListener(View.OnClickListener listener) {
        findViewById(R.id.huishou).setOnClickListener(listener);
    }

    public void setFabu2ClickListener(View.OnClickListener listener) {
        findViewById(R.id.fabu2).setOnClickListener(listener);
    }

    public void setHuishou2ClickListener(View.OnClickListener listener) {
        findViewById(R.id.huishou2).setOnClickListener(listener);
    }

    //收起对话框
    public void outDia() {
        // Only dismisses, so the same dialog can be shown again.
        dismiss();
    }
}
