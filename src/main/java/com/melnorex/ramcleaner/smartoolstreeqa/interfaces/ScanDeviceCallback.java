/*
 * Device scan reports: progress messages while it runs, then one result holding the two settings,
 * the apps not installed from the store, and the flagged files.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.interfaces;

import com.melnorex.ramcleaner.smartoolstreeqa.models.ProgressUpdateModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ScanDeviceResultModel;

public interface ScanDeviceCallback {
    void onProgressUpdate(ProgressUpdateModel progressUpdateModel);

    void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel);
}
