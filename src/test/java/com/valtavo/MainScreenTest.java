/*
 * Tests the main screen's menu links and the update dialog buttons by reading the next activity
 * the app started. By default every intent resolves, so each tap opens its main link; after
 * onlyBrowser, intents that no app handles throw, and the code falls back to web links.
 */
package com.valtavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvetec.ang.R;
import com.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import w0.ShowAgainClickListener;
import w0.UpdateClickListener;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A new main screen for every test, since JUnit creates a new instance of the class for each
     * test method.
     */
    private final MainActivity2 a = Host.main();

    /** What the tap opened: the link and its app, the app started, or the text shared. */
    private static String opened(Runnable tap) {
        tap.run();
        Intent i = shadowOf(MyApplication.instance).getNextStartedActivity();
        // Data intents give the URI and package, with null when no package is set; launch intents
        // give the target package; share intents give EXTRA_TEXT.
        return i.getData() != null ? i.getData() + " " + i.getPackage()
                : i.getComponent() != null ? i.getComponent().getPackageName() : i.getStringExtra(Intent.EXTRA_TEXT);
    }

    private String menu(int id) {
        return opened(() -> a.onOptionsItemSelected(new RoboMenuItem(id)));
    }

    private String update(String vs, String pnc) {
        // pn is always org.other; vs and pnc choose the branch.
        return opened(() -> new UpdateClickListener(a, vs, "org.other", pnc).onClick(null, 0));
    }

    /** Installs an app with an activity for the filter's action, category and schemes. */
    private static void install(String pkg, String action, String category, String... schemes) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        // Registers the component and its filter with the shadow package manager, so intent
        // resolution and getLaunchIntentForPackage can find it.
        shadowOf(MyApplication.instance.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(MyApplication.instance.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    /** From here on only a browser handles links: store and channel links fall back to the web. */
    private static void onlyBrowser() {
        // From here on, startActivity throws ActivityNotFoundException for any intent that no
        // installed activity handles.
        shadowOf(MyApplication.instance).checkActivities(true);
        install("org.browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http", "https");
    }

    @Test
    public void menuItemsOpenTheirLinksWithFallbacks() {
        // Every intent resolves at this point, so rate, more and channel open their app links as
        // they are.
        assertEquals("market://details?id=com.belvetec.ang com.android.vending", menu(R.id.menu_rate));
        assertEquals("Hey check out this app at: https://play.google.com/store/apps/details?id=com.belvetec.ang", menu(R.id.menu_share));
        assertEquals("market://search?q=pub:sampledev com.android.vending", menu(R.id.menu_more));
        assertEquals("tg://resolve?domain=SampleChannel null", menu(R.id.menu_tel));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        // About opens a dialog instead of an activity, so its title is read from the latest
        // dialog.
        assertEquals("Belvetec VPN version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        onlyBrowser();
        // With only a browser installed, the store and channel intents fail and each item falls
        // back to its web link.
        assertEquals("http://play.google.com/store/apps/details?id=com.belvetec.ang null", menu(R.id.menu_rate));
        assertEquals("https://play.google.com/store/search?q=pub:sampledev null", menu(R.id.menu_more));
        assertEquals("https://t.me/SampleChannel null", menu(R.id.menu_tel));
    }

    @Test
    public void updateDialogButtons() {
        // The don't-show-again button clears showupdate.
        new ShowAgainClickListener(a.prefs).onClick(null, 0);
        assertFalse(a.prefs.getBoolean("showupdate", true));
        // A vs without the p_ prefix targets this app, and pnc "0" skips the launch check, so the
        // store page opens.
        assertEquals("market://details?id=com.belvetec.ang com.android.vending", update("57", "0"));
        // A p_ vs targets pn; pnc is "1", but org.other is not installed and has no launch intent,
        // so the store page opens.
        assertEquals("market://details?id=org.other com.android.vending", update("p_57", "1"));
        // A MAIN and LAUNCHER activity gives org.other a launch intent.
        install("org.other", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // With pnc "1" and a launch intent present, the app itself opens.
        assertEquals("org.other", update("p_57", "1"));
        onlyBrowser();
        // pnc "0" goes to the store even though the app is installed; with no store app the web
        // page opens.
        assertEquals("http://play.google.com/store/apps/details?id=org.other null", update("p_57", "0"));
    }
}
