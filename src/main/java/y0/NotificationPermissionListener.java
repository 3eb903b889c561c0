/*
 * A dialog button that asks the system for permission to post notifications for the main screen;
 * the answer comes back to MainActivity2's permission-result callback with request code 2.
 */
package y0;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.valtavo.MainActivity2;

public class NotificationPermissionListener implements DialogInterface.OnClickListener {

    private final MainActivity2 activity;

    public NotificationPermissionListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
    }
}
