package com.dalvavia.portal.inner;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DModel {

    @PrimaryKey
    @NonNull
    private String file;
    private boolean liked;

    public DModel(@NonNull String file, boolean liked) {
        this.file = file;
        this.liked = liked;
    }

    @NonNull
    public String getFile() {
        return file;
    }

    public boolean isLiked() {
        return liked;
    }
}
