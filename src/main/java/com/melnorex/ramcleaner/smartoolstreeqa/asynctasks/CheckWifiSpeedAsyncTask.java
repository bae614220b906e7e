/*
 * Runs one download speed test through the speedtest library's SpeedTestSocket and relays its
 * listener events to a CheckWifiSpeedCallback. Completion passes the transfer rate in bits and
 * errors pass the message. Progress is wrapped in a WifiSpeedUpdateModel and unpacked again into
 * percent and speed for the callback. The URL comes from the system property speedtest.url when it
 * is set, otherwise from the built-in address.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.CheckWifiSpeedCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.models.WifiSpeedUpdateModel;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

public class CheckWifiSpeedAsyncTask extends AsyncTask<Void, WifiSpeedUpdateModel, Void> {

    private CheckWifiSpeedCallback callback;

    public CheckWifiSpeedAsyncTask(CheckWifiSpeedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        SpeedTestSocket speedTestSocket = new SpeedTestSocket();

        // The listener is attached before startDownload so that no event from the transfer is
        // missed.
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onCompletion(final SpeedTestReport report) {
                // called when download/upload is finished
                Log.d("SpeedTest", report.getTransferRateBit().toPlainString());
                callback.onTestComplete(report.getTransferRateBit());
            }

            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                // called when a download/upload error occur
                Log.d("SpeedTest", speedTestError.name() + ": " + errorMessage);
                callback.onError(errorMessage);
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                // called to notify download/upload progress
                Log.d("SpeedTest", percent + ": " + report.getTransferRateBit());
                // Progress is routed through this task's own onProgressUpdate, so the callback
                // sees one shape of update whatever its source.
                CheckWifiSpeedAsyncTask.this.onProgressUpdate(new WifiSpeedUpdateModel(percent, report.getTransferRateBit()));
            }
        });
        speedTestSocket.startDownload(System.getProperty("speedtest.url", "http://2.testdebit.info/fichiers/1Mo.dat"));

        // Returns once the download has started. onPostExecute carries nothing, and results reach
        // the callback only through the listener methods above.
        return null;
    }

    @Override
    protected void onProgressUpdate(WifiSpeedUpdateModel... values) {
        super.onProgressUpdate(values);
        // Only the first model in the varargs is read; the listener always passes exactly one.
        callback.onProgressUpdate(values[0].getPercent(), values[0].getSpeed());
    }
}
