package com.dalvavia.portal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

    private final MutableLiveData<List<LilInnerModel>> liveDataMLilCallback = new MyLiveData<>();
    private final MutableLiveData<List<LilInnerModel>> liveDataDBCallback = new MyLiveData<>();
    private LilInnerModel lilModel = null;
    private File outFile = null;
    private final AppData appData = MiniAppCl.getInstance().getData();

    private List<LilInnerModel> lsiList = null;


    public AppVM() {

    }


    public void readJSONList(Context context) {
        String str = initDat(context);
        Gson gson = new Gson();
        LilModel miniA = gson.fromJson(str, new TypeToken<LilModel>() {}.getType());
        lsiList = miniA.getMods();
        loadFavList();
        liveDataMLilCallback.postValue(miniA.getMods());
    }

    public MutableLiveData<List<LilInnerModel>> getLiveDataMLilCallback() {
        return liveDataMLilCallback;
    }

    public MutableLiveData<List<LilInnerModel>> getLiveDataDBCallback() {
        return liveDataDBCallback;
    }


    private String initDat(Context context) {
        String json = null;

        try {
            InputStream io = context.getAssets().open("packs.json");
            int s = io.available();
            byte[] bytes = new byte[s];
            io.read(bytes);
            io.close();
            json = new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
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



    public void loadFavList() {
        List<DModel> list =    appData.dDao().getAllRecords();
        List<LilInnerModel> list1 = new ArrayList<>();
        for (DModel ll: list) {
            for (int i = 0; i < lsiList.size(); i++){
                if (lsiList.get(i).getRes().equalsIgnoreCase(ll.getFile())){
                    lsiList.get(i).setLiked(true);
                    list1.add(lsiList.get(i));
                }
            }
        }

        liveDataDBCallback.postValue(list1);


    }



    public boolean findGame(Context context, String pName) {
        boolean isAppInstalled = false;
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException error) {
            isAppInstalled = false;
        }

        return isAppInstalled;
    }

    public boolean loadOnDevice(Context context, String file) {
        String string = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiniMod";
        File sourceLocation = new File(string);
        AssetManager assetManager = context.getAssets();
        try {
            if (!sourceLocation.exists()) {
                sourceLocation.mkdirs();
            }
            InputStream in = assetManager.open("addo/" + file);
            outFile = new File(string, file);
            OutputStream out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;
            try {
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("tag", "Could not copy " + file, e);
            return false;
        }

    }

    public String getFilePath() {
        return outFile.getAbsolutePath();
    }

}
