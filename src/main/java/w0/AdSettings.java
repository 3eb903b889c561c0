/*
 * Both launch targets are static references that must be set first: MyApplication.mainActivity by
 * the main screen and MidActivity.instance by MidActivity; any other code does nothing.
 */
package w0;

import android.app.Activity;

import com.utils.MyApplication;
import com.valtavo.MidActivity;

/**
 * No ad network is used: no ad is loaded or shown. launch(code) goes straight on to what the
 * closed ad leads to: 400 to the main screen's onActivityResult, 230 closes MidActivity.
 */
public final class AdSettings {

    public static void load(Activity activity) {
    }

    public static void launch(int code) {
        if (code == 400) {
            MyApplication.mainActivity.onActivityResult(code, Activity.RESULT_OK, null);
        } else if (code == 230) {
            MidActivity.instance.finish();
        }
    }
}
