package com.dalverix.library.filemanager.db.table;

/**
 * One row of the FILE_TABLE table: a downloaded or queued file. downStatus 0 means the download
 * finished; id is the row's key, fileId the file's id on the server.
 */
public class FileTable {
    private Long id;
    private long fileId;
    private long folderId;
    private String fileName;
    private String filePath;
    private int downStatus;
    private long downTime;
    private int downType;

    /**
     * The argument order matches the column order 0 to 7 that readEntity passes in.
     */
    public FileTable(Long id, long fileId, long folderId, String fileName, String filePath,
                     int downStatus, long downTime, int downType) {
        this.id = id;
        this.fileId = fileId;
        this.folderId = folderId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.downStatus = downStatus;
        this.downTime = downTime;
        this.downType = downType;
    }

    public FileTable() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }
}
