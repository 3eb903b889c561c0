/*
 * Drives the main VPN screen. A floating button toggles the connection, a status text and a
 * progress bar show its state, and startup dialogs offer an update, a rating prompt and the
 * notification permission. Connecting happens in two phases through connectServer. Phase 0 clears
 * the stored config count, starts a config download and starts a timeout thread beside it. A
 * nonzero call loads the stored config at serverIndex, starts V2Ray and schedules a ping test;
 * once serverIndex reaches the stored count, the UI resets instead. The VPN consent screen returns
 * as request 1 and request 400 as the disconnect path, both through onActivityResult.
 */
package com.valtavo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.utils.MyApplication;
import com.belvetec.ang.R;
import com.belvetec.ang.service.V2RayServiceManager;
import com.belvetec.ang.util.AngConfigManager;
import com.belvetec.ang.util.MessageUtil;
import com.belvetec.ang.util.MmkvManager;
import com.belvetec.ang.util.Utils;
import com.belvetec.ang.viewmodel.MainViewModel;

import hotchemi.android.rate.AppRate;

import w0.AdSettings;
import w0.CancelClickListener;
import w0.ShowAgainClickListener;
import w0.UpdateClickListener;
import w0.AdActionHelper;
import w0.DownloadConfigTask;

import y0.UpdateTestResultObserver;
import y0.NotificationPermissionListener;
import y0.AdTimerThread;
import y0.DownloadTimeoutThread;

@SuppressWarnings("deprecation")
public class MainActivity2 extends AppCompatActivity {
	
    /**
     * Indeterminate while a connection attempt runs, and determinate once the attempt ends or the
     * connection is dropped.
     */
    public CircularProgressBar progressBar;
    public MainViewModel viewModel;
    public SharedPreferences prefs;
    public FrameLayout adFrame;
    /**
     * Static and reassigned in each onCreate, so it refers to the text view of the most recently
     * created instance.
     */
    public static TextView statusText;
    /**
     * Index into the stored configs hoast0, hoast1 and so on. It is reset to 0 by connectServer(0)
     * and compared against config_count by later calls.
     */
    public static int serverIndex = 0;
    /**
     * In the shown code it is only ever set to false, just before connectServer(0) runs.
     */
    public boolean connectBlocked;
	
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Publishes this instance app-wide. MidActivity uses it to show a toast and to call
		// stopVpnService.
		MyApplication.mainActivity = this;
        // Compares the running package name with an expected name kept Base64-encoded, and changes
        // a button's text on mismatch.
        String expected = new String(Base64.decode("Y29tLmdpdGltYW4uc2hpbnkudnBu", Base64.DEFAULT));
        if (!getPackageName().equals(expected)) {
			Button bt = ((Button) findViewById(R.id.adcontainer));
			bt.setText("hghfs6V");
        }
        setContentView(R.layout.activity_main2);
        progressBar = findViewById(R.id.progressads);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleConnection();
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity2.this);
        
        adFrame = findViewById(R.id.FrameLayoutAd);
        statusText = findViewById(R.id.TextView4);
        
        AdTimerThread adTimerThread = new AdTimerThread(MainActivity2.this, 12000);
        adTimerThread.start();
        
        // Failures in the rating library are caught and logged, so they cannot abort onCreate. The
        // dialog is gated on 10 launches with no install-day wait and a 4-day reminder interval.
        try {
            AppRate.with(this)
                    .setInstallDays(0)
                    .setLaunchTimes(10)
                    .setRemindInterval(4)
                    .setShowLaterButton(true)
                    .monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Sets the initial status from the current connection state before any dialog appears.
        if (AdActionHelper.isConnected(MainActivity2.this)) {
            statusText.setText(getString(R.string.Connected));
        } else {
            statusText.setText(getString(R.string.Disconnected));
        }
        
        // read update info
        // Update info stored in preferences. The defaults ("0", force 0, again 0) produce no
        // dialog.
        final String vs = prefs.getString("V_", "0").trim();
        final String pn = prefs.getString("V_pn_", "g").trim();
        final String pnc = prefs.getString("V_pn_check", "0");
        final int force = prefs.getInt("V_force", 0);
        final int again = prefs.getInt("V_again", 0);
        int vc = 0;
        // versionCode stays 0 if the lookup fails, so any positive numeric V_ then counts as an
        // update.
        try {vc = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;} catch (Exception ignored){}
        boolean hasUpdate = false;
        try {
            // For example, V_ = "25" with versionCode 24 gives true, and any value starting with
            // "p_" gives true. A non-numeric value without that prefix throws
            // NumberFormatException, which is caught, so hasUpdate stays false.
            hasUpdate = vs.startsWith("p_") || (Integer.parseInt(vs) > vc);
        } catch (Exception ignored) {
        }
        if (hasUpdate) {
            // Skipped only when again is 1 and showupdate is false. With any other again value,
            // the dialog appears on every launch while an update is pending.
            if ((again != 1) || prefs.getBoolean("showupdate", true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                // A nonzero force makes the dialog non-cancelable and omits the Cancel button, so
                // only the update or show-again buttons dismiss it.
                builder.setTitle(getString(R.string.strUpdate))
                        .setMessage(getString(R.string.strNewUpdate))
                        .setCancelable(force == 0);
                // cancel button
                if (force == 0) {
                    builder.setNegativeButton(getString(R.string.strCancel), new CancelClickListener());
                }
                // again button
                if (again == 1) {
                    builder.setNeutralButton(getString(R.string.strShowAgain),
                            new ShowAgainClickListener(prefs));
                }
                // update button
                builder.setPositiveButton(getString(R.string.strUpdate), new UpdateClickListener(MainActivity2.this, vs, pn, pnc));
                builder.create().show();
            }
        }
        
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip this prompt entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MainActivity2.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                    String version = "1.0";
                    try {version = getPackageManager().getPackageInfo(MainActivity2.this.getPackageName(), 0).versionName;} catch (Exception ignored){}
                    builder.setTitle(getString(R.string.app_name) + " version " + version)
                            .setMessage("Notification is required to make the vpn stable.Please allow the permission.")
                            .setCancelable(true)
                            .setPositiveButton("OK", new NotificationPermissionListener(MainActivity2.this));
                    builder.create().show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        
		// Reset on every launch. The request-400 branch of onActivityResult falls back to this
		// value when "selected" is not stored.
		prefs.edit().putInt("selectedRandom", 0).commit();
		
        // The observer is bound to this activity's lifecycle and attached before
        // startListenBroadcast, so results from the broadcasts have a receiver.
        viewModel = new MainViewModel(MyApplication.instance);
        viewModel.getUpdateTestResultAction().observe(this, new UpdateTestResultObserver(MainActivity2.this));
        viewModel.startListenBroadcast();
        
        if (!prefs.getBoolean("hasShowGuide", false)) {
			prefs.edit().putBoolean("hasShowGuide", true).commit();
        }
    }
	
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem)
    {
        int id = menuItem.getItemId();
		
        if (id == R.id.menu_rate) {
            // Targets the Play Store app first. If no activity handles the intent,
            // ActivityNotFoundException falls back to the web URL.
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                in.setPackage("com.android.vending");
                startActivity(in);
            } catch (ActivityNotFoundException ex) {
                in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(in);
            }
        } else if (id == R.id.menu_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + this.getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.menu_about) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                String version = "1.0";
                try {version = getPackageManager().getPackageInfo(MainActivity2.this.getPackageName(), 0).versionName;} catch (Exception ignored){}
                builder.setTitle(getString(R.string.app_name) + " version " + version)
                        .setMessage("sampledev")
                        .setCancelable(true)
                        .setPositiveButton(MainActivity2.this.getString(R.string.strOK),null);
                builder.create().show();
            } catch (Exception ex) {
                ex.printStackTrace();
    
            }
        } else if (id == R.id.menu_more) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:sampledev"));
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                in.setPackage("com.android.vending");
                startActivity(in);
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:sampledev")));
            }
        } else if (id == R.id.menu_tel) {
            try {
                // Tries the Telegram deep link first. Any exception, not just
                // ActivityNotFoundException, falls back to the t.me web link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=SampleChannel")));
            } catch (Exception ignored) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/SampleChannel"));
                startActivity(in);
            }
        }

        // Always returns the base class's result, even for items handled above.
        return super.onOptionsItemSelected(menuItem);
    }

	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the VPN consent screen started in toggleConnection. Connection starts only
        // when consent is given.
        if (requestCode == 1) {
            connectBlocked = false;
            if (resultCode == RESULT_OK) {
                try {connectServer(0);} catch (Exception ignored){}
            } else {
                resetConnectionUi();
            }
        } else if (requestCode == 400) {
            // A stored "selected" wins, otherwise selectedRandom is used, and -1 applies when
            // neither is stored. With selected absent and selectedRandom 0 (as set in onCreate),
            // nothing happens. With selected = 2, the UI resets and the VPN service is stopped.
            final int selectedRandom = prefs.getInt("selectedRandom", -1);
            final int selected = prefs.getInt("selected", selectedRandom);
            if (selected != 0) {
                try {
                    resetConnectionUi();
                    stopVpnService();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
	
    /**
     * When connected, it shows disconnected and hands code 400 to AdSettings.launch. When not
     * connected, VpnService.prepare returns null if consent was already granted, so connecting
     * starts at once. Otherwise the consent screen opens as request 1 and onActivityResult
     * continues the flow.
     */
    public final void toggleConnection() {
        if (AdActionHelper.isConnected(MainActivity2.this)) {
            statusText.setText(getString(R.string.Disconnected));
            AdSettings.launch(400);
            progressBar.setIndeterminateMode(false);
        } else {
            statusText.setText("");
            progressBar.setIndeterminateMode(true);
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                startActivityForResult(intent, 1);
            } else {
                connectBlocked = false;
                try {connectServer(0);} catch (Exception ignored){}
            }
        }
    }

    /**
     * isCheck 0 starts a fresh attempt by downloading configs. Any other value tries the stored
     * config at the current serverIndex.
     */
    public final void connectServer(final int isCheck)
    {
        if (isCheck == 0) {
			serverIndex = 0;
        }
        // Read before phase 0 overwrites it, and it defaults to 1 when never stored.
        int configCount = prefs.getInt("config_count", 1);
        if (isCheck == 0) {
			// Zeroed before the download starts, so any count a later call reads must have been
			// written after this point.
			prefs.edit().putInt("config_count", 0).commit();
            DownloadConfigTask downloadTask = new DownloadConfigTask(MainActivity2.this);
            downloadTask.execute("");
            statusText.setText(getString(R.string.downloading));
            // A 60000 ms timeout thread runs alongside the download task.
            DownloadTimeoutThread downloadTimeoutThread = new DownloadTimeoutThread(MainActivity2.this, 60000);
            downloadTimeoutThread.start();
        } else {
            // Every config has been tried, e.g. serverIndex 3 with configCount 3, so give up and
            // show disconnected.
            if (serverIndex >= configCount) {
                resetConnectionUi();
                statusText.setText(getString(R.string.Disconnected));
                return;
            }
            statusText.setText(getString(R.string.Connecting) + " Server " + (serverIndex + 1));
            if (AdActionHelper.isConnected(MainActivity2.this)) {
                // Stops a running service before the server list is replaced.
                MessageUtil.INSTANCE.sendMsg2Service(MainActivity2.this, MessageUtil.MSG_STATE_STOP, "");
            }
			// Both the persisted servers and the view model's cache are cleared, so the reloaded
			// list holds only the config about to be added.
			MmkvManager.INSTANCE.removeAllServer();
            viewModel.getServersCache().clear();
            if (serverIndex < configCount) {
                String config = prefs.getString("hoast" + serverIndex, "");
                config = config.trim();
                config = config.replace("\\n", "\n");
                // Text starting with "{" is treated as a full JSON config and appended as a custom
                // server. Anything else is imported as batch share links.
                if (!config.trim().startsWith("{")) {
                    AngConfigManager.INSTANCE.importBatchConfig(config, "", false);
                } else {
                    viewModel.appendCustomConfigServer(config);
                }
                viewModel.reloadServerList();
                V2RayServiceManager.INSTANCE.startV2Ray(MainActivity2.this);
                // The Handler binds to the calling thread's Looper, so this must run on a thread
                // that has one. The ping test fires 5000 ms after startV2Ray is called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.testCurrentServerRealPing();
                    }
                }, 5000);
            }
        }
    }	
	
    /**
     * Notifications are cancelled on the caller's thread, while view updates go through
     * runOnUiThread. That lets background threads call this method.
     */
    public final void resetConnectionUi()
    {
        try {NotificationManagerCompat.from(getApplicationContext()).cancelAll();
        } catch (Exception ex) {ex.printStackTrace();}
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    statusText.setText(getString(R.string.Disconnected));
                    progressBar.setIndeterminateMode(false);
                } catch (Exception ex) {ex.printStackTrace();}
            }
        });
    }

    /**
     * Does nothing when not connected. Failures from stopVService are logged rather than thrown.
     */
    public final void stopVpnService()
    {
        if (!AdActionHelper.isConnected(MainActivity2.this)) {
            return;
        }
        try {Utils.INSTANCE.stopVService(this.getApplicationContext());} catch (Exception ex) {ex.printStackTrace();}
    }	
}
