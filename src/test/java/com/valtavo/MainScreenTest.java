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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import w0.ShowAgainClickListener;
import w0.UpdateClickListener;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final ShadowApplication app = shadowOf(MyApplication.instance);
    private final ShadowPackageManager pm = shadowOf(MyApplication.instance.getPackageManager());

    private String opened(Runnable tap) {
        tap.run();
        Intent started = app.getNextStartedActivity();
        return started.getData() != null ? started.getData() + " " + started.getPackage()
                : started.getComponent() != null ? started.getComponent().getPackageName() : started.getStringExtra(Intent.EXTRA_TEXT);
    }

    private String menu(MainActivity2 a, int id) {
        return opened(() -> a.onOptionsItemSelected(new RoboMenuItem(id)));
    }

    /** Only a browser is installed: every store or channel link falls back to the web. */
    private void onlyBrowserInstalled() {
        app.checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void menuItemsOpenTheirLinksWithFallbacks() {
        MainActivity2 a = Host.main();
        assertEquals("market://details?id=com.belvetec.ang com.android.vending", menu(a, R.id.menu_rate));
        assertEquals("Hey check out this app at: https://play.google.com/store/apps/details?id=com.belvetec.ang", menu(a, R.id.menu_share));
        assertEquals("market://search?q=pub:sampledev com.android.vending", menu(a, R.id.menu_more));
        assertEquals("tg://resolve?domain=SampleChannel null", menu(a, R.id.menu_tel));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        assertEquals("Belvetec VPN version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        onlyBrowserInstalled();
        assertEquals("http://play.google.com/store/apps/details?id=com.belvetec.ang null", menu(a, R.id.menu_rate));
        assertEquals("https://play.google.com/store/search?q=pub:sampledev null", menu(a, R.id.menu_more));
        assertEquals("https://t.me/SampleChannel null", menu(a, R.id.menu_tel));
    }

    @Test
    public void updateDialogButtons() {
        MainActivity2 a = Host.main();
        new ShowAgainClickListener(a.prefs).onClick(null, 0);
        assertFalse(a.prefs.getBoolean("showupdate", true));

        assertEquals("market://details?id=com.belvetec.ang com.android.vending", opened(() -> new UpdateClickListener(a, "57", "org.other", "0").onClick(null, 0)));
        assertEquals("market://details?id=org.other com.android.vending", opened(() -> new UpdateClickListener(a, "p_57", "org.other", "1").onClick(null, 0)));
        ComponentName other = new ComponentName("org.other", "org.other.Main");
        pm.addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(other, launcher);
        assertEquals("org.other", opened(() -> new UpdateClickListener(a, "p_57", "org.other", "1").onClick(null, 0)));
        assertEquals("market://details?id=org.other com.android.vending", opened(() -> new UpdateClickListener(a, "p_57", "org.other", "0").onClick(null, 0)));

        onlyBrowserInstalled();
        assertEquals("http://play.google.com/store/apps/details?id=org.other null", opened(() -> new UpdateClickListener(a, "p_57", "org.other", "0").onClick(null, 0)));
    }
}
