/*
 * Test helpers that stand in for the system. main builds a MainActivity2 without running its
 * lifecycle and repeats the setup its onCreate does. runUntil pumps the main looper and creates,
 * starts and destroys the VPN service as the system would, until a condition holds.
 */
package com.valtavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.belvetec.ang.R;
import com.belvetec.ang.service.V2RayVpnService;
import com.belvetec.ang.viewmodel.MainViewModel;
import com.utils.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import hotchemi.android.rate.AppRate;
import y0.AdTimerThread;
import y0.UpdateTestResultObserver;

/** Plays the host: the main screen behind its package check, the main looper and the service. */
final class Host {

    /**
     * The one live V2RayVpnService, or null: runUntil creates it on the first start request and
     * destroys it after stopSelf; main clears it.
     */
    static ServiceController<V2RayVpnService> service;

    /** MainActivity2, built and then set up as its onCreate does after the package check. */
    static MainActivity2 main() {
        ShadowChoreographer.setPaused(true); // the progress animation is endless
        service = null;
        // get() without setup skips the lifecycle callbacks, so onCreate and its package check
        // never run.
        MainActivity2 a = Robolectric.buildActivity(MainActivity2.class).get();
        // AdSettings.launch(400) reaches the screen through this static.
        MyApplication.mainActivity = a;
        a.setContentView(R.layout.activity_main2);
        a.progressBar = a.findViewById(R.id.progressads);
        a.findViewById(R.id.fab).setOnClickListener(v -> a.toggleConnection());
        a.prefs = PreferenceManager.getDefaultSharedPreferences(a);
        MainActivity2.statusText = a.findViewById(R.id.TextView4);
        new AdTimerThread(a, 12000).start();
        AppRate.with(a).setInstallDays(0).setLaunchTimes(10).setRemindInterval(4).setShowLaterButton(true).monitor();
        AppRate.showRateDialogIfMeetsConditions(a);
        MainActivity2.statusText.setText(a.getString(R.string.Disconnected));
        // Built directly on the application instead of through a ViewModelProvider.
        a.viewModel = new MainViewModel(MyApplication.instance);
        // LiveData calls observers only while the owner is at least STARTED, so the lifecycle is
        // set to RESUMED below for results to arrive.
        a.viewModel.getUpdateTestResultAction().observe(a, new UpdateTestResultObserver(a));
        a.viewModel.startListenBroadcast();
        ((LifecycleRegistry) a.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        return a;
    }

    /** Runs the main looper and its clock, and starts the services asked for, until done (fails after 15 s). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Checks done before every pass and sleeps about 10 ms of real time per pass, so
        // background threads such as the download task and the delay measurement can finish.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            // idleFor moves the looper clock 100 ms per pass, so delayed posts come due while the
            // choreographer stays paused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes at most one start request per pass; Robolectric records started services but
            // never runs them, so this loop does it.
            Intent start = shadowOf(MyApplication.instance).getNextStartedService();
            shadowOf(Looper.getMainLooper()).idle();
            // A service that called stopSelf is destroyed, which runs onDestroy: the receiver is
            // unregistered and the core stopped.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (start != null) {
                // Only one instance is kept; a later start request reuses it and calls
                // onStartCommand again, as the system does.
                if (service == null) {
                    service = Robolectric.buildService(V2RayVpnService.class, start).create();
                }
                service.withIntent(start).startCommand(0, 1);
            }
            Thread.sleep(10);
        }
        // Fails the test when the deadline passed before the condition held.
        assertTrue(done.getAsBoolean());
    }
}
