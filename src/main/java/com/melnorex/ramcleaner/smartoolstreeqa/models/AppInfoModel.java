/*
 * Pairs an app's display label with its package name. killApps uses only the package name, and the
 * status view shows only the label.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.models;

public class AppInfoModel {
    private String appName;
    private String packageName;

    public AppInfoModel(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
