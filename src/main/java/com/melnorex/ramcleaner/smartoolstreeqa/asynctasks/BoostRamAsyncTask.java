/*
 * Frees memory by asking the shared AppsHelper to kill every running app it lists, then steps a
 * counter from 0 to 99 with random pauses under 80 ms, reporting each step and the final
 * completion to the BoostRamCallback.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.melnorex.ramcleaner.smartoolstreeqa.helpers.AppsHelper;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.BoostRamCallback;
import com.melnorex.ramcleaner.smartoolstreeqa.models.AppInfoModel;

import java.util.List;
import java.util.Random;

public class BoostRamAsyncTask extends AsyncTask<Context, Integer, Void> {
    BoostRamCallback callback;

    public BoostRamAsyncTask(BoostRamCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        // Only the first Context is read, so execute must be given at least one.
        Context context = contexts[0];

        List<AppInfoModel> appInfoModelList = AppsHelper.getInstance().getAllRunningApps(context);
        AppsHelper.getInstance().killApps(context, appInfoModelList);
        // The kill finishes before this loop, so the progress values are paced by sleeps alone,
        // and the last one published is 99, not 100.
        for (int x = 0; x < 100; x++) {
            try {
                Thread.sleep(new Random().nextInt(80));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress(x);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onComplete();
    }
}
