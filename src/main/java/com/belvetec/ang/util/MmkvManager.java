/*
 * Wraps two private preference files, one mapping guids to raw server JSON and one holding the
 * selected guid; each call looks them up through MyApplication.context, so that field must be set
 * first.
 */
package com.belvetec.ang.util;

import android.content.SharedPreferences;

import com.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Server store: each server's JSON config under its guid, in import order. Kept in
 * SharedPreferences.
 */
public final class MmkvManager {

    public static final MmkvManager INSTANCE = new MmkvManager();
    private static final String KEY_SELECTED_SERVER = "SELECTED_SERVER";

    private SharedPreferences serverStore() {
        return MyApplication.context.getSharedPreferences("SERVER_RAW", 0);
    }

    private SharedPreferences mainStore() {
        return MyApplication.context.getSharedPreferences("MAIN", 0);
    }

    public void encodeServerConfig(String config) {
        // The guid is System.nanoTime at the moment of saving; commit writes synchronously before
        // the method returns.
        serverStore().edit().putString(String.valueOf(System.nanoTime()), config).commit();
    }

    public String decodeServerConfig(String guid) {
        // Returns null when nothing is stored under guid.
        return serverStore().getString(guid, null);
    }

    public List<String> decodeServerList() {
        List<String> list = new ArrayList<>(serverStore().getAll().keySet());
        // Keys are sorted as strings; for nanoTime values with the same number of digits this is
        // numeric order, so 1000 sorts before 1001.
        Collections.sort(list);
        return list;
    }

    public void removeAllServer() {
        // Removes every server but leaves the selected guid; reloadServerList replaces that
        // selection once servers exist again.
        serverStore().edit().clear().commit();
    }

    public String getSelectServer() {
        return mainStore().getString(KEY_SELECTED_SERVER, null);
    }

    public void setSelectServer(String guid) {
        mainStore().edit().putString(KEY_SELECTED_SERVER, guid).commit();
    }
}
