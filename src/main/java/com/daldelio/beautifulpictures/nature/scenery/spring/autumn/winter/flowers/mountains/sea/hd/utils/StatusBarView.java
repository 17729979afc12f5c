/*
 * A spacer view whose height equals the top system window inset. The constructor requests
 * fullscreen layout so insets reach the view, onApplyWindowInsets records the top inset and
 * returns the insets consumed, and onMeasure uses that inset as the height while taking the width
 * from the parent.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View{

    private int statusBarHeight;

    public StatusBarView(Context context,AttributeSet attrs) {
        super(context,attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    // The view's height follows the top system window inset (the status bar)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if(Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = insets.getSystemWindowInsetTop();
            return insets.consumeSystemWindowInsets();
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width=MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores the parent's spec and stays 0 below API 21 or until insets arrive.
        setMeasuredDimension(width, statusBarHeight);
    }
}
