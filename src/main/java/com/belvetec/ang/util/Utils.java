/*
 * Stops the VPN with a MSG_STATE_STOP broadcast; if no service is running, nothing receives it.
 */
package com.belvetec.ang.util;

import android.content.Context;

public final class Utils {

    public static final Utils INSTANCE = new Utils();

    public void stopVService(Context context) {
        MessageUtil.INSTANCE.sendMsg2Service(context, MessageUtil.MSG_STATE_STOP, "");
    }
}
