/*
 * Writes showupdate false with commit, so the choice is saved before onClick returns and outlasts
 * app restarts.
 */
package w0;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** "Don't show again": the update dialog with V_again 1 no longer shows. */
public class ShowAgainClickListener implements DialogInterface.OnClickListener {

    private final SharedPreferences prefs;

    public ShowAgainClickListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("showupdate", false).commit();
    }
}
