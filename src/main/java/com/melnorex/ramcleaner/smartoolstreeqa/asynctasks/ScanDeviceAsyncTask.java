/*
 * Runs a staged device check on a background thread: USB debugging, installs from unknown sources,
 * installed apps with no recorded installer, and a recursive walk of external storage for small
 * files containing any of a fixed set of marker strings. Each stage publishes a
 * ProgressUpdateModel carrying a percentage, a message and whether anything has been found so far,
 * with random pauses between steps. Apps fill the first 20% of the progress and root storage
 * entries fill the rest. The result bundles all four findings, and cancellation also ends in
 * onDeviceScanComplete.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.melnorex.ramcleaner.smartoolstreeqa.R;
import com.melnorex.ramcleaner.smartoolstreeqa.helpers.AppsHelper;
import com.melnorex.ramcleaner.smartoolstreeqa.helpers.DeviceSettingsHelper;
import com.melnorex.ramcleaner.smartoolstreeqa.helpers.UtilHelpers;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.ScanDeviceCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.models.AppInfoModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ProgressUpdateModel;
import com.melnorex.ramcleaner.smartoolstreeqa.models.ScanDeviceResultModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ScanDeviceAsyncTask extends AsyncTask<Context, ProgressUpdateModel, ScanDeviceResultModel> {

    /**
     * Once set to true by any check it is never cleared during a run, so every later progress
     * update carries true.
     */
    private boolean hasDetectedThreatYet;
    /**
     * Accumulator shared by all recursive getHarmfulFiles calls; each of those calls returns this
     * same list.
     */
    private List<File> toReturn = new ArrayList<>();
    private ScanDeviceCallback callback;
    /**
     * Percentage step for each root entry of external storage, set by the first getHarmfulFiles
     * call.
     */
    private float factor = 0;
    private float progressPercentage;
    /**
     * Marks the root call; rootDirectoryData keeps the root listing so that nested calls can tell
     * root entries apart.
     */
    private boolean isFirstCall = true;
    private List<File> rootDirectoryData = new ArrayList<>();


    public ScanDeviceAsyncTask(ScanDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ScanDeviceResultModel doInBackground(Context... contexts) {

        Context context = contexts[0];
        publishProgress(new ProgressUpdateModel(0, context.getString(R.string.scanning_system_settings), false));
        waitHere();
        boolean isUsbDebuggingEnabled = DeviceSettingsHelper.getInstance().isUsbDebuggingEnabled(context);
        // The flag is seeded from USB debugging, and the unknown-sources check below can only turn
        // it on, never off.
        this.hasDetectedThreatYet = isUsbDebuggingEnabled;

        publishProgress(new ProgressUpdateModel(0, context.getString(R.string.checking_developer_options), hasDetectedThreatYet));
        waitHere();
        boolean isUnknownSourceInstallEnabled = DeviceSettingsHelper.getInstance().isInstallationFromUnknownSourcesEnabled(context);
        if (!hasDetectedThreatYet) {
            this.hasDetectedThreatYet = isUnknownSourceInstallEnabled;
        }

        publishProgress(new ProgressUpdateModel(0, context.getString(R.string.checking_application_settings), hasDetectedThreatYet));
        waitHere();
        List<AppInfoModel> installedApps = AppsHelper.getInstance().getInstalledApps(context);
        List<AppInfoModel> appsNotInstalledFromPlayStore = new ArrayList<>();
        // the application scan covers the first 20% of the progress
        float progressFactor = 20f / installedApps.size();
        for (int x = 0; x < installedApps.size(); x++) {
            // TextUtils.isEmpty treats both null and an empty installer name as missing, so either
            // puts the app on the list.
            if (TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(installedApps.get(x).getPackageName()))) {
                appsNotInstalledFromPlayStore.add(installedApps.get(x));
                this.hasDetectedThreatYet = true;
            }
            publishProgress(new ProgressUpdateModel(progressFactor * x, context.getString(R.string.scanning_applications) + installedApps.get(x).getAppName(), hasDetectedThreatYet));
            waitHere();
        }

        // The file walk runs after the app loop, so its percentages start at 20, where the app
        // stage stopped.
        List<File> harmfulFiles = getHarmfulFiles(context, Environment.getExternalStorageDirectory());

        return new ScanDeviceResultModel(isUsbDebuggingEnabled, isUnknownSourceInstallEnabled,
                appsNotInstalledFromPlayStore, harmfulFiles);
    }

    /**
     * Pauses for a random 0 to 499 ms; an interrupt is only logged and the scan goes on.
     */
    private void waitHere() {
        try {
            Thread.sleep(new Random().nextInt(500));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(ProgressUpdateModel... values) {
        super.onProgressUpdate(values);
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(ScanDeviceResultModel scanDeviceResultModel) {
        super.onPostExecute(scanDeviceResultModel);
        callback.onDeviceScanComplete(scanDeviceResultModel);
    }

    @Override
    protected void onCancelled(ScanDeviceResultModel scanDeviceResultModel) {
        callback.onDeviceScanComplete(scanDeviceResultModel);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onDeviceScanComplete(null);
    }


    /**
     * Walks depth first. listFiles returns null for a plain file or an unreadable directory, and
     * that ends the branch with the list unchanged.
     */
    private List<File> getHarmfulFiles(Context context, File currentFile) {
        File[] contents = currentFile.listFiles();
        if (contents!=null){
            // the remaining 80% of the progress is split over the entries of the root directory
            if(isFirstCall) {
                // For example, 8 root entries give a factor of 10, so root entry i = 3 reports 20
                // + 30 = 50%; an empty root gives infinity, but the loop then never runs.
                factor = 80f / contents.length;
                rootDirectoryData = Arrays.asList(contents);
                isFirstCall = false;
            }

            for (int i = 0; i < contents.length; i++) {
                File currentNode = contents[i];
                // Only root entries can match, so only the top-level call moves the percentage;
                // nested calls reuse the last value in their per-file messages.
                for (int j = 0; j < rootDirectoryData.size(); j++) {
                    if(rootDirectoryData.get(j).equals(currentNode)){
                        progressPercentage = 20 + factor * i;
                        publishProgress(new ProgressUpdateModel(progressPercentage, context.getString(R.string.scanning_files), hasDetectedThreatYet));
                    }
                }
                if (currentNode.isDirectory()) {
                    getHarmfulFiles(context, currentNode);
                } else {
                    try {
                        // Files of 100000 bytes or more are not read, but they still get a
                        // progress message below.
                        if (currentNode.length() < 100000) {
                            String stringFromFile = getStringFromFile(currentNode.getAbsolutePath());
                            // The content is matched as text after line breaks are turned into
                            // "\n", so a marker is found only where it sits within one line.
                            if (stringFromFile.contains(UtilHelpers.getDecrptedSignature("X5O!P%@AP[4\\PQX54(P^)9CC)9}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*"))
                                    || stringFromFile.contains("69630e4574ec6798239b091cda43dca0")
                                    || stringFromFile.contains("b6a76a206fcac39a8098839fc4213512")
                                    || stringFromFile.contains("acb4b8e824dce9602cc223f205e1db74")
                                    || stringFromFile.contains("35cfe70f113d63e820bf02b6f261355b")
                                    || stringFromFile.contains("49a3961735da7372a1d7988038868630")
                                    || stringFromFile.contains("28839774bde845c6d8deb8591f633970")
                                    || stringFromFile.contains("104cc42fd91a2cefc435ccf7dc0580e6")
                                    || stringFromFile.contains("d943f2d0593261251a2ca7487dcbc7ab")
                                    || stringFromFile.contains("9066643779ceb4c239de62420e982a97")
                                    || stringFromFile.contains("2565346807a87c3b149a5f66fb9ee7dc")
                                    || stringFromFile.contains("8ea80c6ec7067ca1570caff5dd08d180")) {
                                toReturn.add(currentNode);
                                this.hasDetectedThreatYet = true;
                            }
                        }
                        publishProgress(new ProgressUpdateModel(progressPercentage, "Scanning Files\n" + currentNode.getName(), hasDetectedThreatYet));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return toReturn;
    }

    /**
     * Decodes with the platform default charset and joins the lines with "\n", so every line,
     * including the last, ends in a newline.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Loads the whole file into memory; the caller's size limit keeps that bounded.
     */
    private String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

}
