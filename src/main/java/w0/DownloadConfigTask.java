/*
 * The blocking fetch, decryption and preference writes run in doInBackground; onPostExecute then
 * continues on the main thread, calling MainActivity2.connectServer(1) on success or
 * resetConnectionUi on failure.
 */
package w0;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.quaririx.unblock.utils.V2rayUtils;
import com.valtavo.MainActivity2;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Downloads the encrypted config from V2rayUtils.getDomain(), decrypts it and stores each of its
 * keys in the default preferences (ints as ints, the rest as strings); then tries the first server.
 * On a failure the UI is reset.
 */
@SuppressWarnings("deprecation")
public class DownloadConfigTask extends AsyncTask<String, Void, Boolean> {

    private final MainActivity2 activity;

    public DownloadConfigTask(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Points V2rayUtils at the activity's preferences before getDomain and decrypt are
            // called.
            V2rayUtils.preferences = activity.prefs;
            String body;
            try (InputStream in = new URL(V2rayUtils.getDomain()).openStream()) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body throws NoSuchElementException, which is caught below like any other
                // failure.
                body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            // trim removes surrounding whitespace, such as a trailing newline, before decrypting.
            JSONObject config = new JSONObject(V2rayUtils.decrypt(body.trim()));
            SharedPreferences.Editor editor = activity.prefs.edit();
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = config.get(key);
                // JSON numbers that fit an int arrive as Integer, so config_count 2 is stored with
                // putInt and can be read back with getInt; booleans, larger numbers and nested
                // objects are stored as their text.
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            // commit returns false when the write fails, which sends onPostExecute down the reset
            // path.
            return editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A network, decryption or JSON error ends here, so the result is never null when
            // onPostExecute unboxes it.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            activity.connectServer(1);
        } else {
            activity.resetConnectionUi();
        }
    }
}
