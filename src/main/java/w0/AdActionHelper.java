/*
 * Answers the connection check for callers that hold a context, using the core's static running
 * flag.
 */
package w0;

import android.content.Context;

import libv2ray.Core;

public final class AdActionHelper {

    /** True while the VPN service's core runs. */
    public static boolean isConnected(Context context) {
        return Core.isRunning();
    }
}
