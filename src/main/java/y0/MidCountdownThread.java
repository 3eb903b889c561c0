/*
 * Drives MidActivity's countdown from a background thread and posts each view change with
 * runOnUiThread, because views may only be changed on the UI thread.
 */
package y0;

import android.view.View;

import com.valtavo.MidActivity;

/** Counts 5 s down in TextView10, then shows Button1. */
public class MidCountdownThread extends Thread {

    private final MidActivity activity;

    public MidCountdownThread(MidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Shows 5, 4, 3, 2, 1 one second apart, so the button appears about five seconds after
            // start.
            for (int i = 5; i > 0; i--) {
                // Each pass makes its own final copy, because the posted Runnable runs later and
                // must show that pass's value.
                final String count = String.valueOf(i);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.txt.setText(count);
                    }
                });
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // An interrupt stops the countdown and leaves the button hidden.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.bt.setVisibility(View.VISIBLE);
            }
        });
    }
}
