/*
 * Shows an interstitial screen only while the VPN is connected; otherwise it finishes at once.
 * When connected, it loads an ad, starts a countdown thread, and lets its button launch the ad
 * with code 230. Back presses are ignored. Leaving with the home key before exitAllowed is set
 * stops the VPN through the main activity and closes this screen.
 */
package com.valtavo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.utils.MyApplication;
import com.belvetec.ang.R;

import w0.AdSettings;
import w0.AdActionHelper;

import y0.MidCountdownThread;

public class MidActivity extends Activity {
	
	
	/**
	 * Static handle to the most recently created instance, cleared when it is destroyed.
	 */
	public static MidActivity instance;
	
    public LottieAnimationView animationView;
    /**
     * Starts false in each onCreate. It becomes true when the button is tapped or when not
     * connected, and it decides whether onUserLeaveHint stops the VPN.
     */
    public boolean exitAllowed;
    public Button bt;
    public TextView txt;
	
	@Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid);
		instance = this;
        exitAllowed = false;

        if (AdActionHelper.isConnected(MidActivity.this)) {
            AdSettings.load(MidActivity.this);

        bt = findViewById(R.id.Button1);
        txt = findViewById(R.id.TextView10);
        animationView = findViewById(R.id.LottieAnimation);
        
        MidCountdownThread t = new MidCountdownThread(MidActivity.this);
        t.start();
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAllowed = true;
                AdSettings.launch(230);
            }
        });
	} else {
            // Set before finish so that leaving here does not trigger the stop in onUserLeaveHint.
            exitAllowed = true;
            finish();
        }
	}
	
    @Override
    public final void onBackPressed() {}
	
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!exitAllowed) {
            String message = getString(R.string.toast_services_stop);
            // Both the toast and the stop go through the instance that MainActivity2.onCreate
            // published.
            Toast.makeText(MyApplication.mainActivity, message, Toast.LENGTH_LONG).show();
            MyApplication.mainActivity.stopVpnService();
            finish();
        }
    }	

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
	
}
