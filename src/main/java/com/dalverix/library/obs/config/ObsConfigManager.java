/*
 * A process-wide holder for the upload account settings: key ID, secret, endpoint, bucket, public
 * host and region. They are filled in through setters and read by the upload code. ObsListenerImpl
 * builds result URLs from the host. Every getter returns null until its setter has run, and the
 * fields are plain, not volatile, so reading a value on another thread relies on some earlier
 * synchronization.
 */
package com.dalverix.library.obs.config;

/**
 * 华为云OBS配置，由云控配置写入
 */
public class ObsConfigManager {
    private static volatile ObsConfigManager mSingleton = null;
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;
    private String bucket;
    /**
     * The base of each uploaded file's public URL. The file key is added after a "/".
     */
    private String host;
    private String region;

    private ObsConfigManager() {
    }

    public static ObsConfigManager getInstance() {
        // Lazy double-checked locking on a volatile field, so only one instance is ever made.
        if (mSingleton == null) {
            synchronized (ObsConfigManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ObsConfigManager();
                }
            }
        }
        return mSingleton;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
