/*
 * Drives ScanFilesAsyncTask and ScanDeviceAsyncTask directly, with this test class as their
 * callback, and checks the rules their results follow. These rules are the file scan's size limit
 * and depth, which apps the device scan lists, which settings it reports, and that a cancelled
 * task still reports exactly once. The callbacks store each result and count completions, while
 * idleUntil pumps the main looper until a stored field is set. MainActivityTest reuses the static
 * helpers write, install and idleUntil.
 */
package com.melnorex.ramcleaner.smartoolstreeqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.ScanDeviceAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.ScanFilesAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.ScanDeviceCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.ScanFilesCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.models.AppInfoModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ProgressUpdateModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ScanDeviceResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The rules the scans rest on, through the tasks, with this test as the callback. */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest implements ScanDeviceCallback, ScanFilesCallback {
    /**
     * The same string as the last entry of AppsHelper's MARKERS, so any file holding it counts as
     * harmful.
     */
    static final String MARKER = "8ea80c6ec7067ca1570caff5dd08d180";

    private ScanDeviceResultModel deviceResult;
    private List<File> harmfulFiles;
    /**
     * Counts the callbacks of both kinds together; the cancel test expects exactly two.
     */
    private int completions;

    /** Runs the main looper's messages one at a time until done holds, for a minute at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Task results reach the callbacks through main-looper messages, so the condition turns
        // true only as those messages run. While the looper is idle, the loop sleeps 10 ms to give
        // the background work time.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            // Checked before every step, so a condition that never holds fails with "timed out"
            // after 60000 ms instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    static File write(String path, String text) throws Exception {
        // Paths are taken relative to external storage, and any missing parent directories are
        // made before writing.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * Registers a package with the shadow PackageManager; flags lets a test mark it as a system
     * app.
     */
    static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void filesScanFindsMarkedFilesUnder100000BytesAtAnyDepth() throws Exception {
        // The marker is surrounded by other text and sits one directory down, so it must be found
        // by a substring search inside a subdirectory.
        File marked = write("a/marked.txt", "x" + MARKER + "x");
        // The marker plus padding makes exactly 100000 chars, one byte each when encoded. The file
        // therefore reaches the length limit and must not be reported, even though it holds the
        // marker.
        write("a/b/large.txt", MARKER + new String(new char[100000 - MARKER.length()]));

        new ScanFilesAsyncTask(this).execute();
        idleUntil(() -> harmfulFiles != null);

        // Comparing with a one-element list proves both that marked.txt is found and that
        // large.txt is left out.
        assertEquals(Arrays.asList(marked), harmfulFiles);
    }

    @Test
    public void deviceScanListsOnlySideloadedUserAppsAndRaisesUnknownSourcesFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.store", 0);
        // Setting com.android.vending as installer makes this the store install that must be left
        // out.
        context.getPackageManager().setInstallerPackageName("com.example.store", "com.android.vending");
        install("com.example.sideloaded", 0);
        // Only the unknown-sources setting is raised. ADB stays unset, so USB debugging must read
        // false.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);

        new ScanDeviceAsyncTask(this).execute(context);
        idleUntil(() -> deviceResult != null);

        List<String> packages = new ArrayList<>();
        for (AppInfoModel app : deviceResult.getAppsNotInstalledFromPlayStore()) {
            packages.add(app.getPackageName());
        }
        assertTrue(packages.contains("com.example.sideloaded"));
        assertFalse(packages.contains("com.example.system"));
        assertFalse(packages.contains("com.example.store"));
        assertTrue(deviceResult.isUnknownSourceInstallEnabled());
        assertFalse(deviceResult.isUsbDebuggingEnabled());
    }

    @Test
    public void cancelledScansCompleteOnceEach() throws Exception {
        AsyncTask<?, ?, ?> files = new ScanFilesAsyncTask(this).execute();
        AsyncTask<?, ?, ?> device = new ScanDeviceAsyncTask(this).execute(RuntimeEnvironment.getApplication());
        // cancel(false) does not interrupt running work. completions must still reach 2, so each
        // task reports once even when cancelled.
        files.cancel(false);
        device.cancel(false);
        // Waits on FINISHED rather than on a stored result. AsyncTask sets that status only after
        // the task's final main-thread step has run, so both callbacks have had their turn by
        // then.
        idleUntil(() -> files.getStatus() == AsyncTask.Status.FINISHED
                && device.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(2, completions);
    }

    @Override
    public void onProgressUpdate(ProgressUpdateModel progressUpdateModel) {
    }

    @Override
    public void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel) {
        deviceResult = scanDeviceResultModel;
        completions++;
    }

    @Override
    public void onFilesScanComplete(List<File> files) {
        harmfulFiles = files;
        completions++;
    }
}
