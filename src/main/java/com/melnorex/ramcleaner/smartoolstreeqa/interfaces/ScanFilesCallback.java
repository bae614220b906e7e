/*
 * One report when the file scan ends, carrying the files found to hold a marker.
 */
package com.melnorex.ramcleaner.smartoolstreeqa.interfaces;

import java.io.File;
import java.util.List;

public interface ScanFilesCallback {
    void onFilesScanComplete(List<File> harmfulFiles);
}
