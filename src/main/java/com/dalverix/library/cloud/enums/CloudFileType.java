package com.dalverix.library.cloud.enums;

/**
 * @Description 资源类型
 */
public enum CloudFileType {
    //图片
    IMAGE,
    //视频
    VIDEO

}
