/*
 * Reads two device settings through the content resolver. Each reports enabled only when the
 * setting holds exactly 1; an absent setting falls back to 0 and reads as off.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.helpers;

import android.content.Context;
import android.provider.Settings;

public class DeviceSettingsHelper {
    private static final DeviceSettingsHelper INSTANCE = new DeviceSettingsHelper();

    public static DeviceSettingsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isUsbDebuggingEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public boolean isInstallationFromUnknownSourcesEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }
}
