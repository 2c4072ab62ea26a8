package com.brameno.app;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the classes that have none of their own (Preferences, Utils).
 */
public class IndiaMojoApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
