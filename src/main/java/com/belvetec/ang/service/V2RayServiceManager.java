/*
 * Starts the VPN service with a plain startService intent, but only once a server guid has been
 * selected in the preferences store.
 */
package com.belvetec.ang.service;

import android.content.Context;
import android.content.Intent;

import com.belvetec.ang.util.MmkvManager;

public final class V2RayServiceManager {

    public static final V2RayServiceManager INSTANCE = new V2RayServiceManager();

    /** Starts the VPN service on the selected server; does nothing when none is selected. */
    public void startV2Ray(Context context) {
        if (MmkvManager.INSTANCE.getSelectServer() == null) {
            return;
        }
        // The service does not take the guid from this intent; it reads the stored selection
        // itself in onStartCommand.
        context.startService(new Intent(context, V2RayVpnService.class));
    }
}
