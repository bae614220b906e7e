/*
 * Main screen: each button handler starts one background task with this activity as its callback,
 * and every callback writes its report into the single status view. The status view is looked up
 * in onCreate, so the handlers and callbacks need onCreate to have run first. The boost and
 * device-scan handlers also pass the activity as the execute argument; the other three pass none.
 * The device scan and the file scan both go through describeFiles for their file part. The wifi
 * callbacks post to the UI thread before touching the view.
 */
package com.melnorex.ramcleaner.smartoolstreeqa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.BoostRamAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.CheckWifiSpeedAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.CleanJunkAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.ScanDeviceAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.asynctasks.ScanFilesAsyncTask;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.BoostRamCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.CheckWifiSpeedCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.ScanDeviceCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.ScanFilesCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.models.AppInfoModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ProgressUpdateModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ScanDeviceResultModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * One button per job; each sets its task going with this activity as the callback, and the status
 * shows what the task reports.
 */
public class MainActivity extends Activity implements BoostRamCallback, ScanDeviceCallback, ScanFilesCallback,
        CheckWifiSpeedCallback {

    /**
     * Set once in onCreate. Every callback below replaces its whole text, so only the latest
     * report is shown.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        status = findViewById(R.id.status);
    }

    public void boostRam(View view) {
        // The activity goes in twice: to the constructor as the BoostRamCallback, and to execute
        // as the task's argument.
        new BoostRamAsyncTask(this).execute(this);
    }

    public void cleanJunk(View view) {
        new CleanJunkAsyncTask(this).execute();
    }

    public void scanDevice(View view) {
        new ScanDeviceAsyncTask(this).execute(this);
    }

    public void scanFiles(View view) {
        new ScanFilesAsyncTask(this).execute();
    }

    public void checkWifiSpeed(View view) {
        new CheckWifiSpeedAsyncTask(this).execute();
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Two overloads share the name onProgressUpdate. The int argument selects this
        // BoostRamCallback one; the ProgressUpdateModel one belongs to the device scan.
        status.setText(getString(R.string.progress, progress));
    }

    @Override
    public void onComplete() {
        status.setText(R.string.done);
    }

    @Override
    public void onProgressUpdate(ProgressUpdateModel progressUpdateModel) {
        status.setText(progressUpdateModel.getMessage());
    }

    @Override
    public void onDeviceScanComplete(ScanDeviceResultModel scanDeviceResultModel) {
        // Builds the report in a fixed order: USB debugging, then unknown sources, then the apps
        // heading, then one app name per line, then the file part. MainActivityTest checks that
        // the first two lines read "USB debugging: on\nUnknown sources: off".
        StringBuilder text = new StringBuilder()
                .append(getString(R.string.usb_debugging, getString(scanDeviceResultModel.isUsbDebuggingEnabled() ? R.string.on : R.string.off)))
                .append('\n')
                .append(getString(R.string.unknown_sources, getString(scanDeviceResultModel.isUnknownSourceInstallEnabled() ? R.string.on : R.string.off)))
                .append('\n')
                .append(getString(R.string.apps_no_installer));
        // An empty app list leaves the heading with no names under it.
        for (AppInfoModel app : scanDeviceResultModel.getAppsNotInstalledFromPlayStore()) {
            text.append('\n').append(app.getAppName());
        }
        // The file part comes last, so a file path appears only once the whole report is in place.
        status.setText(text.append('\n').append(describeFiles(scanDeviceResultModel.getHarmfulFiles())));
    }

    @Override
    public void onFilesScanComplete(List<File> harmfulFiles) {
        status.setText(describeFiles(harmfulFiles));
    }

    private String describeFiles(List<File> harmfulFiles) {
        // The list must not be null. An empty list gets a single message instead of a heading with
        // nothing below it.
        if (harmfulFiles.isEmpty()) {
            return getString(R.string.no_harmful_files);
        }
        // Two files, for example, give the heading and then two lines, each holding one file's
        // path.
        StringBuilder text = new StringBuilder(getString(R.string.harmful_files));
        for (File file : harmfulFiles) {
            text.append('\n').append(file.getPath());
        }
        return text.toString();
    }

    // The speed test reports on its own thread: the views are touched on the UI thread.
    @Override
    public void onProgressUpdate(final float percent, final BigDecimal speed) {
        // percent and speed fill the two placeholders of wifi_progress. toPlainString keeps the
        // speed out of exponent notation.
        runOnUiThread(() -> status.setText(getString(R.string.wifi_progress, percent, speed.toPlainString())));
    }

    @Override
    public void onTestComplete(final BigDecimal speed) {
        // toPlainString prints only digits and a point, which is what MainActivityTest's pattern
        // "Bit rate: [0-9.]+ bit/s" needs.
        runOnUiThread(() -> status.setText(getString(R.string.wifi_speed, speed.toPlainString())));
    }

    @Override
    public void onError(final String errorMessage) {
        // The message is shown as given after the error prefix; MainActivityTest waits for "Error:
        // ".
        runOnUiThread(() -> status.setText(getString(R.string.wifi_error, errorMessage)));
    }
}
