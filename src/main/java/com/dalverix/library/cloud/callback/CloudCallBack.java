package com.dalverix.library.cloud.callback;

import com.dalverix.library.cloud.bean.CloudFileBean;

import java.util.List;

/**
 * 上传回调
 */
public interface CloudCallBack {
    /**
     * 全部文件上传结束：成功与失败的文件
     */
    void finish(List<CloudFileBean> successFile, List<CloudFileBean> failureFile);

    /**
     * 总进度（0-100）
     */
    void progress(int percent);
}
