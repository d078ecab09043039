/*
 * Plays a 500 ms scale pulse on a view, animating scaleX and scaleY together.
 */
package com.fennovan.fennovan_v1.UI_utils.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorUtils {

    public static void setScalse(View v) {
        AnimatorSet set = new AnimatorSet();//组合动画
        // The keyframes jump to 1.5, shrink to 0.5, then settle at 1.0, so the view ends at normal
        // size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", new float[]{1.5f,1.2f,1.0f, 0.5f, 0.7f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", new float[]{1.5f,1.2f,1.0f, 0.5f, 0.7f, 1.0f});
        set.play(scaleX).with(scaleY);//两个动画同时
        set.setDuration(500);
        set.start();
    }
}
