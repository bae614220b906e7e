/*
 * Hands a scan of the external storage root to AppsHelper.getHarmfulFiles on a background thread
 * and passes the resulting list to a ScanFilesCallback, which also handles cancellation. No
 * progress is ever published.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.asynctasks;

import android.os.AsyncTask;
import android.os.Environment;

import com.melnorex.ramcleaner.smartoolstreeqa.helpers.AppsHelper;
import com.melnorex.ramcleaner.smartoolstreeqa.interfaces.ScanFilesCallback;

import java.io.File;
import java.util.List;

public class ScanFilesAsyncTask extends AsyncTask<Void, Integer, List<File>> {

    private ScanFilesCallback callback;

    public ScanFilesAsyncTask(ScanFilesCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        return AppsHelper.getInstance().getHarmfulFiles(Environment.getExternalStorageDirectory());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<File> harmfulFiles) {
        super.onPostExecute(harmfulFiles);
        callback.onFilesScanComplete(harmfulFiles);
    }

    @Override
    protected void onCancelled(List<File> harmfulFiles) {
        callback.onFilesScanComplete(harmfulFiles);
    }

    @Override
    protected void onCancelled() {
        // The variant without a result reports null, so the callback must accept a missing list.
        super.onCancelled();
        callback.onFilesScanComplete(null);
    }
}
