/*
 * End-to-end connect tests. Each test serves an encrypted config from a local HTTP server, points
 * the app at it with the mylib.domains system property, taps connect on a main screen built by
 * Host, and drives the main looper with Host.runUntil until the expected state is reached. A
 * listening local socket acts as a working server, and a port freed right after binding acts as a
 * down one.
 */
package com.valtavo;

import static com.valtavo.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.belvetec.ang.R;
import com.belvetec.ang.util.AngConfigManager;
import com.belvetec.ang.util.MmkvManager;
import com.quaririx.unblock.utils.V2rayUtils;
import com.sun.net.httpserver.HttpServer;
import com.utils.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import libv2ray.Core;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private HttpServer configServer;
    private ServerSocket vpnServer;

    @After
    public void tearDown() throws Exception {
        if (configServer != null) configServer.stop(0);
        if (vpnServer != null) vpnServer.close();
        // Core is static, so it is stopped after every test to keep a running core from leaking
        // into the next one.
        Core.stop();
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on return, so nothing listens
        // there and a link to that port fails.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The config server answers the 16-character IV, then the Base64 AES ciphertext. */
    private void serve(JSONObject config) throws Exception {
        // CBC needs a 16-byte IV, and this ASCII string is exactly that long.
        String iv = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The key must equal the one V2rayUtils.decrypt uses, or decryption fails.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        // NO_WRAP keeps the Base64 text free of line breaks.
        byte[] body = (iv + Base64.encodeToString(cipher.doFinal(config.toString().getBytes()), Base64.NO_WRAP)).getBytes();
        configServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context at "/" answers every path, including /config.
        configServer.createContext("/", exchange -> {
            // The declared length equals the body size, so the client reads the whole body and the
            // stream ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        configServer.start();
        // Set after start, because only then is the chosen port known.
        System.setProperty("mylib.domains", "http://127.0.0.1:" + configServer.getAddress().getPort() + "/config");
    }

    private static String link(int port) {
        return "vless://2b1f6f5e@127.0.0.1:" + port + "?security=none#server";
    }

    /** The FAB with consent asked and given, from the main screen. */
    private static MainActivity2 tapConnect() {
        MainActivity2 a = Host.main();
        // A non-null prepare result makes the app ask for VPN consent through
        // startActivityForResult; the test then returns RESULT_OK as if the user agreed.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        a.findViewById(R.id.fab).performClick();
        Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(consent, MainActivity2.RESULT_OK, null);
        // Clears the queue of started activities, so later checks see only what starts after
        // consent.
        shadowOf(MyApplication.instance).clearNextStartedActivities();
        return a;
    }

    /** Connects through a down server to a working one; returns the main screen. */
    private MainActivity2 connect() throws Exception {
        vpnServer = new ServerSocket(0);
        // hoast0 points to a down port and hoast1 to a listening one, so the first delay test
        // gives -1 and the observer moves on to index 1, which connects.
        serve(new JSONObject().put("config_count", 2).put("selected", 1)
                .put("hoast0", link(closedPort())).put("hoast1", link(vpnServer.getLocalPort())));
        MainActivity2 a = tapConnect();
        // Waits for the status text that the observer sets on success.
        runUntil(() -> MainActivity2.statusText.getText().toString().equals("Connected"));
        return a;
    }

    @Test
    public void connectTriesTheNextServerAndOpensMidActivity() throws Exception {
        MainActivity2 a = connect();
        // serverIndex 1 shows that the down server was tried first and then skipped.
        assertEquals(1, MainActivity2.serverIndex);
        // The running core is identified by the listening port inside its config JSON.
        assertTrue(Core.config.contains("\"port\":" + vpnServer.getLocalPort()));
        assertFalse(a.progressBar.getIndeterminateMode());
        assertEquals(MidActivity.class.getName(), shadowOf(MyApplication.instance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allServersDownEndsDisconnected() throws Exception {
        // With a single down server the index moves past the last one, so the flow ends
        // Disconnected and MidActivity never opens.
        serve(new JSONObject().put("config_count", 1).put("hoast0", link(closedPort())));
        MainActivity2 a = tapConnect();
        runUntil(() -> MainActivity2.serverIndex == 1);
        assertEquals("Disconnected", MainActivity2.statusText.getText().toString());
        assertNull(shadowOf(MyApplication.instance).getNextStartedActivity());
    }

    @Test
    public void failedDownloadResetsTheUi() throws Exception {
        // A freed port refuses the connection, so the download fails straight away.
        System.setProperty("mylib.domains", "http://127.0.0.1:" + closedPort() + "/config");
        MainActivity2 a = tapConnect();
        // The tap sets this status at once; the task's outcome reaches the screen only when
        // runUntil runs the main looper.
        assertEquals("Downloading servers…", MainActivity2.statusText.getText().toString());
        runUntil(() -> MainActivity2.statusText.getText().toString().equals("Disconnected"));
        assertFalse(a.progressBar.getIndeterminateMode());
    }

    @Test
    public void decryptRejectsEmptyAndBrokenAnswers() {
        // An empty answer and an answer with an IV but a rejected ciphertext must both throw, the
        // second with a message tagged [decrypt].
        assertThrows(Exception.class, () -> V2rayUtils.decrypt(""));
        Exception broken = assertThrows(Exception.class, () -> V2rayUtils.decrypt("0123456789abcdefAAAAAAAAAAAAAAAAAAAAAA=="));
        assertTrue(broken.getMessage().startsWith("[decrypt]"));
    }

    @Test
    public void onlyShareLinksAreImported() {
        // Of the two lines only the link is imported; each test starts with fresh preferences, so
        // exactly one server is stored.
        assertEquals(1, AngConfigManager.INSTANCE.importBatchConfig("not a link\n" + link(443), "", false));
        assertEquals(1, MmkvManager.INSTANCE.decodeServerList().size());
    }

    @Test
    public void disconnectStopsTheCore() throws Exception {
        MainActivity2 a = connect();
        // A second tap while connected disconnects; runUntil delivers the stop broadcast and
        // destroys the service once it has stopped itself, which leaves Host.service null.
        a.findViewById(R.id.fab).performClick();
        runUntil(() -> !Core.isRunning());
        assertEquals("Disconnected", MainActivity2.statusText.getText().toString());
        assertNull(Host.service);
    }

    private ActivityController<MidActivity> openMid() throws Exception {
        connect();
        // MidActivity is built from the intent that the connect flow started, and the test waits
        // until the countdown shows its button.
        ActivityController<MidActivity> mid = Robolectric.buildActivity(MidActivity.class,
                shadowOf(MyApplication.instance).getNextStartedActivity()).setup();
        runUntil(() -> mid.get().bt.isShown());
        return mid;
    }

    @Test
    public void midButtonClosesTheScreenAndKeepsTheVpn() throws Exception {
        ActivityController<MidActivity> mid = openMid();
        // The button only closes MidActivity, so the core keeps running.
        mid.get().bt.performClick();
        assertTrue(mid.get().isFinishing());
        assertTrue(Core.isRunning());
    }

    @Test
    public void homeOnMidStopsTheVpn() throws Exception {
        ActivityController<MidActivity> mid = openMid();
        // userLeaving calls onUserLeaveHint as the Home button would; here that stops the VPN,
        // finishes the screen and shows a toast.
        mid.userLeaving();
        runUntil(() -> !Core.isRunning());
        assertTrue(mid.get().isFinishing());
        assertEquals("The VPN service is stopped", ShadowToast.getTextOfLatestToast());
    }
}
