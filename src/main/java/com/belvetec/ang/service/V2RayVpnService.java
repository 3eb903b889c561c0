/*
 * Ties the proxy core to the service's lifetime: onStartCommand starts the core with the selected
 * server's stored JSON, onDestroy stops it, and the receiver is registered from onCreate until
 * onDestroy.
 */
package com.belvetec.ang.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;

import com.belvetec.ang.util.MessageUtil;
import com.belvetec.ang.util.MmkvManager;

import libv2ray.Core;

/**
 * Runs the proxy core on the selected server. It takes messages from the screens: stop, and
 * measure the delay, whose result goes back to them.
 */
public class V2RayVpnService extends VpnService {

    private final BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing key reads as 0, which matches no message code, so such broadcasts are
            // ignored.
            int key = intent.getIntExtra("key", 0);
            if (key == MessageUtil.MSG_STATE_STOP) {
                Core.stop();
                stopSelf();
            } else if (key == MessageUtil.MSG_MEASURE_DELAY) {
                // The measurement runs on its own thread because onReceive runs on the main
                // thread; the reply carries the delay as a string.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtil.INSTANCE.sendMsg2UI(V2RayVpnService.this,
                                MessageUtil.MSG_MEASURE_DELAY_SUCCESS, String.valueOf(Core.measureDelay()));
                    }
                }).start();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Not exported: only this app's own broadcasts reach the receiver, and MessageUtil targets
        // those with setPackage.
        registerReceiver(mMsgReceiver, new IntentFilter(MessageUtil.ACTION_SERVICE), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Core.start(MmkvManager.INSTANCE.decodeServerConfig(MmkvManager.INSTANCE.getSelectServer()));
        // START_STICKY lets the system restart the service; the intent is never read, so each
        // start uses whatever selection is stored at that moment.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mMsgReceiver);
        Core.stop();
        super.onDestroy();
    }
}
