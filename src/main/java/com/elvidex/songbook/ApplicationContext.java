/*
 * Runs once at process start, before any activity: it sets up crash reporting, publishes this
 * Application through static fields for code that has no Context, starts PlayMusicService with it,
 * builds a shared OkHttp disk cache and counts a session. The static getters return null until
 * onCreate has run.
 */
package com.elvidex.songbook;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.elvidex.songbook.services.PlayMusicService;

import io.fabric.sdk.android.Fabric;
import okhttp3.Cache;

public class ApplicationContext extends Application {

    public static ApplicationContext instance;
    private static Context appContext;
    private static Cache httpCache;

    public static Context getAppContext(){
        return appContext;
    }

    public static Cache getHttpCache(){
        return httpCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // This must come before the cache is built, because that step reads
        // appContext.getCacheDir().
        appContext = this;
        instance = this;

        PlayMusicService.getInstance(this);

        Log.d("APP_CONTEXT","leak not installed false");

        try{
            // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes in the app cache
            // directory. If construction throws, getHttpCache returns null, so callers must handle
            // a null cache.
            httpCache = new Cache(appContext.getCacheDir(),10 * 1024 * 1024);

        }catch (Exception e){
            httpCache = null;
        }

        AppPreferences.getInstance().incrementSession();
    }

}
