/*
 * Public-field holder; Entity is static nested, so it can be built without an outer
 * WeexOSSUploadModel instance.
 */
package com.allanex.abm.entity;

/**
 * Weex OSS图片上传模型
 */
public class WeexOSSUploadModel {

    public String save_imageUrl;
    public boolean isIdentification;
    public Entity titlesDict;

    public static class Entity {
        public String caram;
        public String photoFile;
        public String save;
    }
}
