package com.dalvavia.portal.inner;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DDao {

    @Query("SELECT * FROM DModel")
    List<DModel> getAllRecords();

    @Query("SELECT * FROM DModel WHERE file = :file")
    DModel getByFilename(String file);

    @Insert
    void add(DModel model);

    @Delete
    void remove(DModel model);
}
