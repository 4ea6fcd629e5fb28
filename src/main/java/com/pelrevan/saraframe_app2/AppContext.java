/*
 * Stores the application context in a static field when the process starts and initialises
 * Firebase, so code outside activities can reach resources and preferences.
 */
package com.pelrevan.saraframe_app2;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The application: keeps the application context for the classes that are built without one
 * (SessionManager(AppContext.context) in field initialisers, fetchHttp, GetSession), and initialises
 * Firebase from the settings in resources (values/firebase.xml), as no init provider does it here.
 */
public class AppContext extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so screens and fetchHttp find it already filled.
        context = getApplicationContext();
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return context;
    }
}
