/*
 * One progress step of the device scan. Only the message has a getter, so MainActivity shows the
 * text while the progress value and the threat flag go unread.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.models;

public class ProgressUpdateModel {
    private float progress;
    private String message;
    private boolean hasDetectedThreatYet;

    public ProgressUpdateModel(float progress, String message, boolean hasDetectedThreatYet) {
        this.progress = progress;
        this.message = message;
        this.hasDetectedThreatYet = hasDetectedThreatYet;
    }

    public String getMessage() {
        return message;
    }
}
