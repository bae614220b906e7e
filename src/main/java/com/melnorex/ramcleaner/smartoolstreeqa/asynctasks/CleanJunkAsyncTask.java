/*
 * Calls AppsHelper.freeMemory once, then publishes counter values 0 through 99 with random pauses
 * under 80 ms each, handing each one to a BoostRamCallback and calling onComplete once the loop
 * ends.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.asynctasks;

import android.os.AsyncTask;

import com.melnorex.ramcleaner.smartoolstreeqa.helpers.AppsHelper;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.BoostRamCallback;

import java.util.Random;

public class CleanJunkAsyncTask extends AsyncTask<Void, Integer, Void> {
    BoostRamCallback callback;

    public CleanJunkAsyncTask(BoostRamCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        AppsHelper.getInstance().freeMemory();
        // The progress is timing only: 100 pauses of at most 79 ms make a run of under about 8
        // seconds.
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
