package com.dalverix.library.filemanager.manager;

/**
 * Names the download root folder under external storage, which holds one folder per kind of
 * download.
 */
public class DownFolderManager {

    private static final String ROOT_FOLDER = "abm";

    private volatile static DownFolderManager sInstance;

    public static DownFolderManager getInstance() {
        if (sInstance == null) {
            synchronized (DownFolderManager.class) {
                if (sInstance == null) {
                    sInstance = new DownFolderManager();
                }
            }
        }
        return sInstance;
    }

    public String getRootFolder() {
        return ROOT_FOLDER;
    }
}
