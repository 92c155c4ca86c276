/*
 * Gson target for packs.json: the top-level "mods" array maps to a list of LilInnerModel entries,
 * and the list stays null when the key is absent.
 */
package com.dalvavia.portal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LilModel {

    @SerializedName("mods")
    @Expose
    private List<LilInnerModel> mods = null;

    public List<LilInnerModel> getMods() {
        return mods;
    }

    public void setMods(List<LilInnerModel> mods) {
        this.mods = mods;
    }
}
