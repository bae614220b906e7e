/*
 * Carries the device scan's whole result to onDeviceScanComplete: two setting flags and two lists.
 * The lists are stored as passed, so the builder of the result and its reader share the same list
 * objects.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.models;

import java.io.File;
import java.util.List;

public class ScanDeviceResultModel {
    /**
     * Comes from the ADB setting; MainActivity renders it as on or off.
     */
    private boolean isUsbDebuggingEnabled;
    private boolean isUnknownSourceInstallEnabled;
    /**
     * ScanRulesTest shows that system apps and apps whose installer is com.android.vending are
     * left out of this list.
     */
    private List<AppInfoModel> appsNotInstalledFromPlayStore;
    /**
     * MainActivity hands this list to describeFiles, which needs it to be non-null.
     */
    private List<File> harmfulFiles;

    public ScanDeviceResultModel(boolean isUsbDebuggingEnabled, boolean isUnknownSourceInstallEnabled,
                                 List<AppInfoModel> appsNotInstalledFromPlayStore, List<File> harmfulFiles) {
        this.isUsbDebuggingEnabled = isUsbDebuggingEnabled;
        this.isUnknownSourceInstallEnabled = isUnknownSourceInstallEnabled;
        this.appsNotInstalledFromPlayStore = appsNotInstalledFromPlayStore;
        this.harmfulFiles = harmfulFiles;
    }

    public boolean isUsbDebuggingEnabled() {
        return isUsbDebuggingEnabled;
    }

    public boolean isUnknownSourceInstallEnabled() {
        return isUnknownSourceInstallEnabled;
    }

    public List<AppInfoModel> getAppsNotInstalledFromPlayStore() {
        return appsNotInstalledFromPlayStore;
    }

    public List<File> getHarmfulFiles() {
        return harmfulFiles;
    }
}
