/*
 * Decides where an update button leads and starts exactly one activity from the given screen.
 */
package w0;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The target is pn when vs starts with "p_", else this app. With pnc "1" an installed target is
 * opened; otherwise its store page, or the web page when no store app is there.
 */
public class UpdateClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final String vs;
    private final String pn;
    private final String pnc;

    public UpdateClickListener(Activity activity, String vs, String pn, String pnc) {
        this.activity = activity;
        this.vs = vs;
        this.pn = pn;
        this.pnc = pnc;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: vs "p_57" with pn "org.other" targets org.other; vs "57" targets this app's own
        // package.
        String target = vs.startsWith("p_") ? pn : activity.getPackageName();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(target);
        // An installed app opens only when pnc is exactly "1"; otherwise the store page is used
        // even if the app is installed.
        if ("1".equals(pnc) && launch != null) {
            activity.startActivity(launch);
            return;
        }
        try {
            // setPackage restricts the view intent to the store app, so startActivity throws
            // ActivityNotFoundException when that app is missing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target))
                    .setPackage("com.android.vending"));
        } catch (ActivityNotFoundException ex) {
            // The web link has no package, so any browser can handle it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + target)));
        }
    }
}
