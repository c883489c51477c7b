package com.dalverix.library.filemanager.manager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Makes FileDownloader tasks; the caller sets the listener and starts the task.
 */
public class FileDownloadManager {

    private volatile static FileDownloadManager sManager;

    public static FileDownloadManager getManager() {
        if (sManager == null) {
            synchronized (FileDownloadManager.class) {
                if (sManager == null) {
                    sManager = new FileDownloadManager();
                }
            }
        }
        return sManager;
    }

    /**
     * A task that downloads url into the file at path.
     */
    public BaseDownloadTask obtainDownloadTask(String url, String path) {
        return FileDownloader.getImpl().create(url).setPath(path);
    }
}
