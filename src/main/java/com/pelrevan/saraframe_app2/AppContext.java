package com.pelrevan.saraframe_app2;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application context for the classes that are built without one
 * (SessionManager(AppContext.context) in field initialisers, fetchHttp, GetSession).
 */
public class AppContext extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
