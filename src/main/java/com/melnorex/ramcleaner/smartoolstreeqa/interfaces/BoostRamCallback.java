/*
 * Progress and completion reports for the RAM boost, both written to the status view by
 * MainActivity.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.interfaces;

public interface BoostRamCallback {
    void onProgressUpdate(int progress);

    void onComplete();
}
