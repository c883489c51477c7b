/*
 * The kinds of upload an ObsFileEntity can describe.
 */
package com.dalverix.library.obs;

/**
 * 文件类型
 */
public enum ObsFileType {
    IMAGE,
    VIDEO,
    //视频的缩略图
    VIDEO_THUMB
}
