package com.dalvavia.portal.inner;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {DModel.class}, version = 1, exportSchema = false)
public abstract class AppData extends RoomDatabase {

    public abstract DDao dDao();
}
