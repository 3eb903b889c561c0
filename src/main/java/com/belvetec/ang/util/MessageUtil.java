/*
 * Both directions use one Intent shape: an action that names the receiving side, an int key extra
 * holding one of the MSG codes, and a String content extra.
 */
package com.belvetec.ang.util;

import android.content.Context;
import android.content.Intent;

/**
 * Messages between the screens and the VPN service, sent as broadcasts inside this app.
 */
public final class MessageUtil {

    public static final MessageUtil INSTANCE = new MessageUtil();
    public static final String ACTION_SERVICE = "com.belvetec.ang.action.service";
    public static final String ACTION_ACTIVITY = "com.belvetec.ang.action.activity";
    /**
     * Receivers compare these codes only for equality, so the codes must stay distinct; none of
     * them is 0, which is what a missing key reads as.
     */
    public static final int MSG_STATE_STOP = 4;
    public static final int MSG_MEASURE_DELAY = 6;
    public static final int MSG_MEASURE_DELAY_SUCCESS = 61;

    public void sendMsg2Service(Context ctx, int what, String content) {
        sendMsg(ctx, ACTION_SERVICE, what, content);
    }

    public void sendMsg2UI(Context ctx, int what, String content) {
        sendMsg(ctx, ACTION_ACTIVITY, what, content);
    }

    private void sendMsg(Context ctx, String action, int what, String content) {
        // setPackage limits delivery to this app, whose receivers register as not exported for
        // these actions.
        ctx.sendBroadcast(new Intent(action).setPackage(ctx.getPackageName())
                .putExtra("key", what).putExtra("content", content));
    }
}
