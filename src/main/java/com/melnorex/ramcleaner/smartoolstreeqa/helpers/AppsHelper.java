/*
 * Device-side operations the tasks reach through one shared instance: listing running and
 * installed apps, asking the system to kill background processes, requesting garbage collection,
 * and walking a directory tree for files that contain any marker string. getAllRunningApps yields
 * name and package pairs, and killApps uses only their package names. getInstalledApps leaves out
 * system apps. The file scan recurses through getHarmfulFiles and reads each small file whole in
 * containsMarker.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.melnorex.ramcleaner.smartoolstreeqa.models.AppInfoModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppsHelper {
    /**
     * Built when the class loads. The class keeps no per-call state, so every caller shares this
     * one object.
     */
    private static final AppsHelper INSTANCE = new AppsHelper();
    /**
     * What ScanDeviceAsyncTask.getHarmfulFiles looks for: the signature and eleven markers.
     */
    private static final String[] MARKERS = {
            UtilHelpers.getDecrptedSignature("X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*"),
            "69630e4574ec6798239b091cda43dca0", "b6a76a206fcac39a8098839fc4213512",
            "acb4b8e824dce9602cc223f205e1db74", "35cfe70f113d63e820bf02b6f261355b",
            "49a3961735da7372a1d7988038868630", "28839774bde845c6d8deb8591f633970",
            "104cc42fd91a2cefc435ccf7dc0580e6", "d943f2d0593261251a2ca7487dcbc7ab",
            "9066643779ceb4c239de62420e982a97", "2565346807a87c3b149a5f66fb9ee7dc",
            "8ea80c6ec7067ca1570caff5dd08d180"};

    public static AppsHelper getInstance() {
        return INSTANCE;
    }

    public List<AppInfoModel> getAllRunningApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<AppInfoModel> runningApps = new ArrayList<>();
        // A process may list several packages in pkgList, so one process can add several entries,
        // and a package run by two processes appears twice.
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                String appName = packageName;
                try {
                    // Falls back to the package name when the label lookup fails.
                    appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed for this user: keeps its package name
                }
                runningApps.add(new AppInfoModel(appName, packageName));
            }
        }
        return runningApps;
    }

    public void killApps(Context context, List<AppInfoModel> apps) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppInfoModel app : apps) {
            // killBackgroundProcesses only affects background processes. For its two-app list,
            // MainActivityTest reads back com.example.two, the last package passed.
            activityManager.killBackgroundProcesses(app.getPackageName());
        }
    }

    public void freeMemory() {
        // System.gc only requests a collection of this app's own heap; the runtime may ignore it.
        System.gc();
    }

    /**
     * The installed apps, system apps left out.
     */
    public List<AppInfoModel> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<AppInfoModel> installedApps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Tests the FLAG_SYSTEM bit. Flags of 0 pass, while FLAG_SYSTEM drops the app, as
            // ScanRulesTest's com.example.system shows.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedApps.add(new AppInfoModel(packageManager.getApplicationLabel(info).toString(), info.packageName));
            }
        }
        return installedApps;
    }

    /**
     * Walks the tree depth first and returns the files under 100000 bytes that hold a marker. A
     * directory that cannot be listed adds nothing and a file that cannot be read is skipped.
     */
    public List<File> getHarmfulFiles(File directory) {
        List<File> harmfulFiles = new ArrayList<>();
        File[] contents = directory.listFiles();
        // listFiles returns null for a non-directory or an unlistable directory, so that branch of
        // the recursion ends with an empty list.
        if (contents == null) {
            return harmfulFiles;
        }
        for (File file : contents) {
            if (file.isDirectory()) {
                harmfulFiles.addAll(getHarmfulFiles(file));
            } else if (file.length() < 100000 && containsMarker(file)) {
                harmfulFiles.add(file);
            }
        }
        return harmfulFiles;
    }

    private boolean containsMarker(File file) {
        try {
            // The bytes are decoded with the platform default charset. Every marker is plain
            // ASCII, so it matches wherever those bytes appear in ASCII-compatible content.
            String text = new String(Files.readAllBytes(file.toPath()));
            // Returns at the first marker found, so the order of MARKERS changes only how soon a
            // match is found.
            for (String marker : MARKERS) {
                if (text.contains(marker)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A read failure is printed and the file is counted as clean.
            e.printStackTrace();
        }
        return false;
    }
}
