/*
 * Waits off the UI thread, then posts AdSettings.load to the activity's UI thread; an interrupt
 * during the wait cancels the load.
 */
package y0;

import android.app.Activity;

import w0.AdSettings;

/** Loads the ad for the screen after the delay, on the UI thread. */
public class AdTimerThread extends Thread {

    private final Activity activity;
    private final int delay;

    public AdTimerThread(Activity activity, int delay) {
        this.activity = activity;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            // delay is in milliseconds, as Thread.sleep expects; the test host passes 12000, which
            // is twelve seconds.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSettings.load(activity);
            }
        });
    }
}
