/*
 * Receives compression events: one start call, then one result or error for each loaded path.
 */
package com.bravolin.luban;

import java.io.File;

/**
 * 压缩回调，均在主线程
 */
public interface OnCompressListener {
    /**
     * 开始压缩
     */
    void onStart();

    /**
     * 每张图片的结果（压缩后的文件，或未压缩的原文件）
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
