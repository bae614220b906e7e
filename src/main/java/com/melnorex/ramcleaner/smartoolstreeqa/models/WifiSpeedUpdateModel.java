/*
 * Pairs a progress percentage with the speed measured so far, the same two values that
 * onProgressUpdate in CheckWifiSpeedCallback takes as separate arguments.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.models;

import java.math.BigDecimal;

public class WifiSpeedUpdateModel {
    private float percent;
    private BigDecimal speed;

    public WifiSpeedUpdateModel(float percent, BigDecimal speed) {
        this.percent = percent;
        this.speed = speed;
    }

    public float getPercent() {
        return percent;
    }

    public BigDecimal getSpeed() {
        return speed;
    }
}
