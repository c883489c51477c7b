/*
 * A mutable holder for one uploaded file. It records its CloudFileType, key, source path,
 * processed URL, width, height and upload progress. All fields are public, so the setters are not
 * the only way their values change.
 */
package com.dalverix.library.cloud.bean;

import com.dalverix.library.cloud.enums.CloudFileType;

/**
 * 上传结果
 */
public class CloudFileBean {
    /**
     * This is null until it is set, because nothing here gives it a default.
     */
    public CloudFileType cloudFileType;
    public String fileKey;
    public String filePath;            //原图路径
    public String fileUrl;             //处理后图路径
    /**
     * width and height are 0 until set, so 0 is also what an unset size looks like.
     */
    public int width;                  //宽
    public int height;                 //高
    /**
     * Starts at 0.0, and nothing here fixes its scale or bounds; that is up to the code calling
     * setProgress.
     */
    public float progress;                 //上传进度

    public CloudFileType getCloudFileType() {
        return cloudFileType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getHeight() {
        return height;
    }

    public float getProgress() {
        return progress;
    }

    public int getWidth() {
        return width;
    }

    public void setCloudFileType(CloudFileType cloudFileType) {
        this.cloudFileType = cloudFileType;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
