/*
 * Loads a catalogue of mods from the bundled packs.json asset and publishes it through one
 * LiveData stream. It also marks the entries that match records saved in the Room database as
 * liked, and publishes that subset through a second stream. readJSONList must run before
 * loadFavList, because loadFavList matches records against the mods list that readJSONList sets.
 * loadOnDevice copies a chosen asset from the addo folder into a MiniMod folder on external
 * storage and remembers the destination, which getFilePath then reports. findGame reports whether
 * a given package is installed.
 */
package com.dalvavia.portal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.dalvavia.portal.inner.AppData;
import com.dalvavia.portal.inner.DModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AppVM extends ViewModel {

    /**
     * Receives the whole catalogue after each readJSONList call.
     */
    private final MutableLiveData<List<LilInnerModel>> liveDataMLilCallback = new MutableLiveData<>();
    /**
     * Receives only the catalogue entries that match a saved database record.
     */
    private final MutableLiveData<List<LilInnerModel>> liveDataDBCallback = new MutableLiveData<>();
    /**
     * Holds an item chosen by a caller through setLilModel; nothing else in this class reads it.
     */
    private LilInnerModel lilModel = null;
    private File outFile = null;
    private final AppData appData = MiniAppCl.getInstance().getData();

    private List<LilInnerModel> mods = null;


    public AppVM() {

    }


    /**
     * Both lists are delivered with postValue, so observers get them asynchronously on the main
     * thread.
     */
    public void readJSONList(Context context) {
        String str = readPacksJson(context);
        Gson gson = new Gson();
        LilModel catalogue = gson.fromJson(str, LilModel.class);
        mods = catalogue.getMods();
        // mods must be assigned before this call, because loadFavList walks it.
        loadFavList();
        liveDataMLilCallback.postValue(catalogue.getMods());
    }

    public MutableLiveData<List<LilInnerModel>> getLiveDataMLilCallback() {
        return liveDataMLilCallback;
    }

    public MutableLiveData<List<LilInnerModel>> getLiveDataDBCallback() {
        return liveDataDBCallback;
    }


    private String readPacksJson(Context context) {
        String json = null;

        try {
            InputStream io = context.getAssets().open("packs.json");
            // The whole asset is read with one read call into a buffer sized by available().
            int s = io.available();
            byte[] bytes = new byte[s];
            io.read(bytes);
            io.close();
            json = new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers receive null when the asset cannot be opened or read.
            return null;
        }
        return json;
    }


    public LilInnerModel getLilModel() {
        return lilModel;
    }

    public void setLilModel(LilInnerModel model) {
        this.lilModel = model;
    }



    /**
     * Each record's file name is compared with each entry's res value, ignoring case, so a record
     * "Pack.zip" matches res "pack.zip". Matching entries are flagged liked in place, so the same
     * objects in the full list show as liked too. No entry is ever unflagged here.
     */
    public void loadFavList() {
        List<DModel> records = appData.dDao().getAllRecords();
        List<LilInnerModel> favs = new ArrayList<>();
        for (DModel record: records) {
            for (int i = 0; i < mods.size(); i++){
                if (mods.get(i).getRes().equalsIgnoreCase(record.getFile())){
                    mods.get(i).setLiked(true);
                    favs.add(mods.get(i));
                }
            }
        }

        // An entry that matches several records is added once for each record.
        liveDataDBCallback.postValue(favs);


    }



    public boolean findGame(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is returned as false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException error) {
            return false;
        }
    }

    public boolean loadOnDevice(Context context, String file) {
        // The target is a MiniMod folder at the root of external storage, and mkdirs also creates
        // any missing parent folders.
        String modDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiniMod";
        File modDir = new File(modDirPath);
        AssetManager assetManager = context.getAssets();
        try {
            if (!modDir.exists()) {
                modDir.mkdirs();
            }
            InputStream in = assetManager.open("addo/" + file);
            // outFile is assigned before copying, so it holds the destination even if the copy
            // later fails.
            outFile = new File(modDirPath, file);
            OutputStream out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;
            try {
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Both streams are closed whether the loop finishes or throws.
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            // Any failure to open the asset or create the output file, such as a missing asset, is
            // logged and returned as false.
            Log.e("tag", "Could not copy " + file, e);
            return false;
        }

    }

    /**
     * outFile is set only by loadOnDevice, so this needs a prior call to it.
     */
    public String getFilePath() {
        return outFile.getAbsolutePath();
    }

}
