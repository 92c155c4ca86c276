package com.dalvavia.portal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LilInnerModel {

    @SerializedName("title")
    @Expose
    private String modTitle = null;

    @SerializedName("desc")
    @Expose
    private String desc = null;

    @SerializedName("image")
    @Expose
    private String image = null;

    @SerializedName("res")
    @Expose
    private String res = null;

    private boolean liked = false;

    public String getModTitle() {
        return modTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getRes() {
        return res;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
