/*
 * Holds one process-wide download manager that is built in steps. create binds the FileDownloader
 * service if it is not yet connected and returns an instance that is not yet published.
 * setApplicationId fills in the id, and into publishes the instance so getInstance can return it.
 * Calling getInstance before into throws.
 */
package com.dalverix.library.filemanager.manager;

import android.app.Activity;

import com.liulishuo.filedownloader.FileDownloader;

public class LibDownloadManager {
    private static volatile LibDownloadManager fileManager;
    private String applicationId;

    private LibDownloadManager(Activity context) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    private static void setInstance(LibDownloadManager fileManager) {
        LibDownloadManager.fileManager = fileManager;
    }

    /**
     * Throws NullPointerException rather than returning null until into has been called once.
     */
    public static LibDownloadManager getInstance() {
        if (fileManager == null) {
            throw new NullPointerException("please create FileDownload first");
        }
        return fileManager;
    }

    public static LibDownloadManager create(Activity context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }
        return new LibDownloadManager(context);
    }

    public String getApplicationId() {
        // The id must be set through setApplicationId before it is read; otherwise this throws.
        if (applicationId == null) throw new NullPointerException("please setApplicationId first");
        return applicationId;
    }

    public LibDownloadManager setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public void into() {
        setInstance(this);

    }
}
