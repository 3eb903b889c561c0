/*
 * Holds the screen's server list and delay result. reloadServerList refreshes the cached guids
 * from MmkvManager, testCurrentServerRealPing broadcasts a delay request to the service, and the
 * receiver registered by startListenBroadcast posts the reply into updateTestResultAction for
 * observers. startListenBroadcast must run before a ping, or the reply is lost.
 */
package com.belvetec.ang.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.belvetec.ang.util.MessageUtil;
import com.belvetec.ang.util.MmkvManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends AndroidViewModel {

    /**
     * getServersCache returns this list itself; reloadServerList refills it in place, so anyone
     * holding the reference sees the new contents.
     */
    private final List<String> serversCache = new ArrayList<>();
    /** The measured delay of the running server in ms, -1 when it failed. */
    private final MutableLiveData<String> updateTestResultAction = new MutableLiveData<>();
    private final BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("key", 0) == MessageUtil.MSG_MEASURE_DELAY_SUCCESS) {
                // setValue must run on the main thread; a receiver registered without a handler is
                // called there.
                updateTestResultAction.setValue(intent.getStringExtra("content"));
            }
        }
    };

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    public List<String> getServersCache() {
        return serversCache;
    }

    public MutableLiveData<String> getUpdateTestResultAction() {
        return updateTestResultAction;
    }

    public void startListenBroadcast() {
        // Registered on the application context, so the receiver is tied to the app, not to one
        // screen.
        getApplication().registerReceiver(mMsgReceiver, new IntentFilter(MessageUtil.ACTION_ACTIVITY), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Adds a JSON object as one server; returns false when it is no JSON object. */
    public boolean appendCustomConfigServer(String server) {
        try {
            // The string is parsed only to check that it is a JSON object; the original text, not
            // the parsed form, is what gets stored.
            new JSONObject(server);
        } catch (JSONException e) {
            return false;
        }
        MmkvManager.INSTANCE.encodeServerConfig(server);
        return true;
    }

    /** Reads the stored servers; when the selected one is gone, the first is selected. */
    public void reloadServerList() {
        serversCache.clear();
        serversCache.addAll(MmkvManager.INSTANCE.decodeServerList());
        // contains(null) is false, so when nothing is selected yet the first guid becomes the
        // selection; with an empty list the selection is left as it is.
        if (!serversCache.isEmpty() && !serversCache.contains(MmkvManager.INSTANCE.getSelectServer())) {
            MmkvManager.INSTANCE.setSelectServer(serversCache.get(0));
        }
    }

    public void testCurrentServerRealPing() {
        MessageUtil.INSTANCE.sendMsg2Service(getApplication(), MessageUtil.MSG_MEASURE_DELAY, "");
    }
}
