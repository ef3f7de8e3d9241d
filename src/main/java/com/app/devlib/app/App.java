/*
 * Stores the screen size in pixels in static fields when the app process starts, for layout
 * scaling such as BaseActivity's 1080-wide design sizes.
 */
package com.app.devlib.app;

import android.app.Application;
import android.util.DisplayMetrics;

public class App extends Application {

    //屏幕宽高 px
    public static int width;

    public static int height;

    //当前盒子, BoxBiz.getBoxs 选定
    public static String selectBoxDeviceNo;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
}
