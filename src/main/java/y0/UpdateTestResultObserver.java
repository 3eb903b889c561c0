/*
 * Receives the delay the service measured, passed on through MainViewModel's LiveData, and either
 * finishes connecting or moves MainActivity2's static server index on and asks it to connect
 * again.
 */
package y0;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.belvetec.ang.R;
import com.valtavo.MainActivity2;
import com.valtavo.MidActivity;

/** A delay of 0 or more: connected, on to MidActivity. -1: the next server is tried. */
public class UpdateTestResultObserver implements Observer<String> {

    private final MainActivity2 activity;

    public UpdateTestResultObserver(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String delay) {
        // Example: "120" shows Connected and opens MidActivity; "-1" moves serverIndex from 0 to 1
        // and calls connectServer(1) again.
        if (Long.parseLong(delay) >= 0) {
            MainActivity2.statusText.setText(activity.getString(R.string.Connected));
            activity.progressBar.setIndeterminateMode(false);
            activity.startActivity(new Intent(activity, MidActivity.class));
        } else {
            MainActivity2.serverIndex++;
            activity.connectServer(1);
        }
    }
}
