/*
 * Plain data holder for a reply made of an int code, a message string and one nested DataBean
 * record of id, version, flag, URL and text fields. Every member is a bare getter or setter that
 * stores or returns the value exactly as given, with no checks, defaults or conversions. Fields
 * keep Java defaults (0 or null) until set, so getData returns null on a fresh object.
 */
package com.allanex.abm.model;

public class VersionBean {

    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so callers must check it before reading any nested
     * field.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing VersionBean and must be
     * created through one, for example outer.new DataBean(); it cannot be created on its own with
     * a plain new DataBean().
     */
    public class DataBean {

        private int id;
        private int stableAppVersionId;
        private int stableAppVersion;
        private String stableAppVersionName;
        /**
         * Kept as a raw int rather than a boolean, so the getter returns whatever number was set
         * and any meaning of 0, 1 or other values is left to the caller.
         */
        private int isForceUpdate;
        private int upgrade;
        private String apkUrl;
        private String patchUrl;
        /**
         * Typed as Object, so any value, including a nested map or list, can be stored here and
         * callers must cast it themselves.
         */
        private Object icon;
        private String buttonValue;
        private String weexVersion;
        private String weexFileUrl;
        private String h5Version;
        private String h5FileUrl;
        /**
         * Another raw int flag, stored and returned unchanged like isForceUpdate and upgrade.
         */
        private int weexLocal;
        private int pointRate;
        private String memo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStableAppVersionId() {
            return stableAppVersionId;
        }

        public void setStableAppVersionId(int stableAppVersionId) {
            this.stableAppVersionId = stableAppVersionId;
        }

        public int getStableAppVersion() {
            return stableAppVersion;
        }

        public void setStableAppVersion(int stableAppVersion) {
            this.stableAppVersion = stableAppVersion;
        }

        public String getStableAppVersionName() {
            return stableAppVersionName;
        }

        public void setStableAppVersionName(String stableAppVersionName) {
            this.stableAppVersionName = stableAppVersionName;
        }

        public int getIsForceUpdate() {
            return isForceUpdate;
        }

        public void setIsForceUpdate(int isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(int upgrade) {
            this.upgrade = upgrade;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public Object getIcon() {
            return icon;
        }

        public void setIcon(Object icon) {
            this.icon = icon;
        }

        public String getButtonValue() {
            return buttonValue;
        }

        public void setButtonValue(String buttonValue) {
            this.buttonValue = buttonValue;
        }

        public String getWeexVersion() {
            return weexVersion;
        }

        public void setWeexVersion(String weexVersion) {
            this.weexVersion = weexVersion;
        }

        public String getWeexFileUrl() {
            return weexFileUrl;
        }

        public void setWeexFileUrl(String weexFileUrl) {
            this.weexFileUrl = weexFileUrl;
        }

        public String getH5Version() {
            return h5Version;
        }

        public void setH5Version(String h5Version) {
            this.h5Version = h5Version;
        }

        public String getH5FileUrl() {
            return h5FileUrl;
        }

        public void setH5FileUrl(String h5FileUrl) {
            this.h5FileUrl = h5FileUrl;
        }

        public int getWeexLocal() {
            return weexLocal;
        }

        public void setWeexLocal(int weexLocal) {
            this.weexLocal = weexLocal;
        }

        public int getPointRate() {
            return pointRate;
        }

        public void setPointRate(int pointRate) {
            this.pointRate = pointRate;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
