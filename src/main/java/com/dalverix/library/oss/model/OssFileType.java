/*
 * Lists the kinds of stored files, with a separate kind for video thumbnails.
 */
package com.dalverix.library.oss.model;

/**
 * 文件类型
 */
public enum OssFileType {
    IMAGE,
    VIDEO,
    VIDEO_THUMB,//这个是用于存储视频的缩略图的文件类型
    OTHER
}
