/*
 * Application subclass that stores itself in a static field at startup and builds the Room
 * database named "data" once. Other classes, such as AppVM, reach the database through
 * getInstance().getData().
 */
package com.dalvavia.portal;

import android.app.Application;

import androidx.room.Room;

import com.dalvavia.portal.inner.AppData;

public class MiniAppCl extends Application {

    public static MiniAppCl instance = null;
    private AppData appData = null;

    public static MiniAppCl getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // allowMainThreadQueries lets DAO calls such as the one in loadFavList run on the main
        // thread instead of being rejected by Room.
        appData = Room.databaseBuilder(this, AppData.class, "data")
                .allowMainThreadQueries()
                .build();
    }

    public AppData getData() {
        return appData;
    }

}
