/*
 * An Application subclass that publishes static references in onCreate, which runs before any
 * activity or service; MmkvManager reads context from here.
 */
package com.utils;

import android.app.Application;
import android.content.Context;

import com.valtavo.MainActivity2;

public class MyApplication extends Application {

    public static MyApplication instance;
    public static Context context;
    /** Set by MainActivity2.onCreate. */
    public static MainActivity2 mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}
