/*
 * Waits timeout milliseconds off the UI thread, then checks config_count, which DownloadConfigTask
 * stores with putInt after a successful download; 0 or a missing key means nothing arrived.
 */
package y0;

import com.valtavo.MainActivity2;

/** Resets the UI when no config was stored within the time. */
public class DownloadTimeoutThread extends Thread {

    private final MainActivity2 activity;
    private final int timeout;

    public DownloadTimeoutThread(MainActivity2 activity, int timeout) {
        this.activity = activity;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            // An interrupt ends the thread without resetting anything.
            return;
        }
        if (activity.prefs.getInt("config_count", 0) == 0) {
            activity.resetConnectionUi();
        }
    }
}
