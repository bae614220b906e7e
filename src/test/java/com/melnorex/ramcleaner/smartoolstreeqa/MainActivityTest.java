/*
 * Robolectric tests that build MainActivity, click each button by view id, and pump the main
 * looper through ScanRulesTest.idleUntil until the status text holds an expected string. Each test
 * prepares device state before the click: shadow processes, settings, a shadow-installed package,
 * files under external storage, or a local HTTP server whose address goes into the speedtest.url
 * property. The test then asserts on the final status text or on what the shadow recorded.
 */
package com.melnorex.ramcleaner.smartoolstreeqa;

import static com.melnorex.ramcleaner.smartoolstreeqa.ScanRulesTest.idleUntil;
import static com.melnorex.ramcleaner.smartoolstreeqa.ScanRulesTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** One test per button of MainActivity, asserting what the status shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private TextView status;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        status = activity.findViewById(R.id.status);
    }

    /**
     * Clicks, then waits until expected appears in the status, and returns the text for further
     * checks. If expected never appears, idleUntil fails after a minute.
     */
    private String tap(int button, String expected) throws Exception {
        activity.findViewById(button).performClick();
        idleUntil(() -> status.getText().toString().contains(expected));
        return status.getText().toString();
    }

    @Test
    public void boostRamKillsRunningApps() throws Exception {
        ActivityManager activityManager = activity.getSystemService(ActivityManager.class);
        // Each process lists one package, so the running-app list has two entries and the
        // assertion reads the package killed last.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.one", 1, new String[]{"com.example.one"}),
                new ActivityManager.RunningAppProcessInfo("com.example.two", 2, new String[]{"com.example.two"})));
        tap(R.id.boost_ram, "Done");
        assertEquals("com.example.two", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void cleanJunkSaysDone() throws Exception {
        tap(R.id.clean_junk, "Done");
    }

    @Test
    public void scanDeviceShowsUsbDebuggingSideloadedAppAndHarmfulFile() throws Exception {
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ScanRulesTest.install("com.example.sideloaded", 0);
        File marked = write("marked.txt", ScanRulesTest.MARKER);
        // Waits on the file path, which is appended last in the report, then checks the earlier
        // parts.
        String text = tap(R.id.scan_device, marked.getPath());
        assertTrue(text, text.contains("USB debugging: on\nUnknown sources: off"));
        assertTrue(text, text.contains("com.example.sideloaded"));
    }

    @Test
    public void scanFilesNamesOnlyTheHarmfulFile() throws Exception {
        File signed = write("a/b/signed.txt", "X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        File clean = write("clean.txt", "nothing here");
        // signed.txt sits two directories down, so finding it shows that the scan recurses;
        // clean.txt holds no marker and must not be named.
        String text = tap(R.id.scan_files, signed.getPath());
        assertFalse(text, text.contains(clean.getPath()));
    }

    @Test
    public void checkWifiSpeedShowsBitRateFromLocalServer() throws Exception {
        // Port 0 lets the system pick a free port. The handler declares a length of one million
        // and sends that many zero bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1Mo.dat", exchange -> {
            exchange.sendResponseHeaders(200, 1000000);
            exchange.getResponseBody().write(new byte[1000000]);
            exchange.close();
        });
        server.start();
        try {
            // Points the speed test at the local server through the speedtest.url system property.
            System.setProperty("speedtest.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/1Mo.dat");
            // matches tests the whole text, so the speed must print as digits and dots only,
            // followed by bit/s.
            assertTrue(tap(R.id.check_wifi_speed, "Bit rate: ").matches("Bit rate: [0-9.]+ bit/s"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void checkWifiSpeedShowsErrorWhenNothingListens() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port with nothing listening, so the
        // test expects the error report.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("speedtest.url", "http://127.0.0.1:" + port + "/1Mo.dat");
        tap(R.id.check_wifi_speed, "Error: ");
    }
}
