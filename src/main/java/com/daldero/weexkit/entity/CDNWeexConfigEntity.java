/*
 * Holds one module's weex config from the CDN: the bundle source URL, the module id and an md5
 * digest.
 */
package com.daldero.weexkit.entity;

public class CDNWeexConfigEntity {

    public String source_url;
    public String module_id;
    /**
     * BaseWxActivity compares this with its last stored digest; a different value triggers a
     * render from source_url.
     */
    public String md5;

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
