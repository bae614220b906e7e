/*
 * Reports of the wifi speed test: progress with the speed so far, then either a final speed or an
 * error message.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.interfaces;

import java.math.BigDecimal;

public interface CheckWifiSpeedCallback {
    void onProgressUpdate(float percent, BigDecimal speed);

    void onTestComplete(BigDecimal speed);

    void onError(String errorMessage);
}
