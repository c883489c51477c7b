/*
 * Plain data holder for one row of the WXCONFIG_ENTITY table. WXConfigEntityDao reads and writes
 * it column by column and uses module_id as the primary key.
 */
package com.dalverix.library.weex.entity;

public class WXConfigEntity {
    /**
     * Primary key field. The table declares it NOT NULL, and the DAO's hasKey reports false while
     * it is null.
     */
    private String module_id;
    private String source_url;
    private String new_source_url;
    private String htmlUrl;
    private String md5;

    /**
     * The argument order matches the column order readEntity takes from the cursor: key, source
     * URL, new source URL, HTML URL, md5.
     */
    public WXConfigEntity(String module_id, String source_url, String new_source_url, String htmlUrl, String md5) {
        this.module_id = module_id;
        this.source_url = source_url;
        this.new_source_url = new_source_url;
        this.htmlUrl = htmlUrl;
        this.md5 = md5;
    }

    public WXConfigEntity() {
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNew_source_url() {
        return new_source_url;
    }

    public void setNew_source_url(String new_source_url) {
        this.new_source_url = new_source_url;
    }
}
