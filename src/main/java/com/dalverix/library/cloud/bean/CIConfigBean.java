/*
 * A Gson-bound model of a config with two branches, ali and huawei. Each branch has an access-key
 * pair, a cdn endpoint and an oss block of three named entries: daldero, abm-fed-weex and
 * weex-clibase. Each entry holds a bucket, region, endpoint and host. The two branches have the
 * same shape but separate nested classes, and the huawei ones end in X, so a value cannot be
 * passed between branches without copying it field by field. Every field is a public mutable
 * reference that stays null when its JSON key is absent, so readers must null-check at each level.
 */
package com.dalverix.library.cloud.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 中心配置的节点地址
 */
public class CIConfigBean {
    /**
     * This is filled from the huawei JSON key and is null when that key is missing.
     */
    public HuaweiBean huawei;
    /**
     * This is filled from the ali JSON key and is null when that key is missing.
     */
    public AliBean ali;
    
    /**
     * Returns the held object itself, so changes made through it also change this config.
     */
    public AliBean getAli() {
        return ali;
    }
    
    public HuaweiBean getHuawei() {
        return huawei;
    }
    
    /**
     * Replaces the whole ali subtree; passing null clears it.
     */
    public void setAli(AliBean ali) {
        this.ali = ali;
    }
    
    public void setHuawei(HuaweiBean huawei) {
        this.huawei = huawei;
    }
    
    /**
     * Nests the toString output of ali and huawei, printing null for a branch that is absent.
     */
    @Override
    public String toString() {
        return "CIConfigBean{"
                + "ali=" + ali
                + ", huawei=" + huawei
                + '}';
    }
    
    /**
     * The ali branch holds the credential pair plus the oss and cdn subtrees, and any of them can
     * be null.
     */
    public static class AliBean {
        /**
         * accessKeyId and accessKeySecret are read as independent strings, so one can be present
         * while the other is null.
         */
        public String accessKeyId;
        public String accessKeySecret;
        public OssBean oss;
        public CdnBean cdn;
        
        public String getAccessKeyId() {
            return accessKeyId;
        }
        
        public String getAccessKeySecret() {
            return accessKeySecret;
        }
        
        public CdnBean getCdn() {
            return cdn;
        }
        
        public OssBean getOss() {
            return oss;
        }
        
        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }
        
        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }
        
        public void setCdn(CdnBean cdn) {
            this.cdn = cdn;
        }
        
        public void setOss(OssBean oss) {
            this.oss = oss;
        }
        
        /**
         * Prints both credential strings quoted, as they are. oss and cdn print in Object's
         * default form, class name and hash, because OssBean and CdnBean do not override toString.
         */
        @Override
        public String toString() {
            return "AliBean{"
                    + "accessKeyId='" + accessKeyId + '\''
                    + ", accessKeySecret='" + accessKeySecret + '\''
                    + ", oss=" + oss
                    + ", cdn=" + cdn
                    + '}';
        }
        
        /**
         * Holds only an endpoint string, taken from the endpoint key under cdn.
         */
        public static class CdnBean {
            public String endpoint;
            
            public String getEndpoint() {
                return endpoint;
            }
            
            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }
        }
        
        /**
         * Holds three bucket entries, each read from its own key, so any of them can be missing on
         * its own.
         */
        public static class OssBean {
            /**
             * This field has no annotation, so Gson matches it by its field name, daldero.
             */
            public DalderoBean daldero;
            /**
             * The JSON key contains hyphens, which are not legal in a Java identifier, so the
             * annotation maps it. The field can be renamed safely, but editing the annotation
             * string changes which key is read.
             */
            @SerializedName("abm-fed-weex")
            public AbmfedweexBean abmfedweex;
            /**
             * This is mapped the same way as abm-fed-weex, from the hyphenated key weex-clibase.
             */
            @SerializedName("weex-clibase")
            public WeexclibaseBean weexclibase;
            
            public DalderoBean getDaldero() {
                return daldero;
            }
            
            public AbmfedweexBean getAbmfedweex() {
                return abmfedweex;
            }
            
            public WeexclibaseBean getWeexclibase() {
                return weexclibase;
            }
            
            public void setDaldero(DalderoBean daldero) {
                this.daldero = daldero;
            }
            
            public void setAbmfedweex(AbmfedweexBean abmfedweex) {
                this.abmfedweex = abmfedweex;
            }
            
            public void setWeexclibase(WeexclibaseBean weexclibase) {
                this.weexclibase = weexclibase;
            }
            
            /**
             * Holds four independent strings, and any key absent from the JSON leaves its field
             * null.
             */
            public static class DalderoBean {
                public String bucket;
                public String endpoint;
                public String host;
                public String region;
                
                public String getBucket() {
                    return bucket;
                }
                
                public String getEndpoint() {
                    return endpoint;
                }
                
                public String getHost() {
                    return host;
                }
                
                public String getRegion() {
                    return region;
                }
                
                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }
                
                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }
                
                public void setHost(String host) {
                    this.host = host;
                }
                
                public void setRegion(String region) {
                    this.region = region;
                }
            }
            
            /**
             * Target of the "abm-fed-weex" key. Its fields are the same as DalderoBean, but it is a
             * separate type.
             */
            public static class AbmfedweexBean {
                /**
                 * These fields are declared in a different order than DalderoBean's. That does not
                 * matter, because Gson matches fields by name, not by position.
                 */
                public String bucket;
                public String region;
                public String endpoint;
                public String host;
                
                public String getBucket() {
                    return bucket;
                }
                
                public String getEndpoint() {
                    return endpoint;
                }
                
                public String getHost() {
                    return host;
                }
                
                public String getRegion() {
                    return region;
                }
                
                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }
                
                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }
                
                public void setHost(String host) {
                    this.host = host;
                }
                
                public void setRegion(String region) {
                    this.region = region;
                }
            }
            
            /**
             * Has the same four fields as the other bucket entries and is filled from the
             * weex-clibase key.
             */
            public static class WeexclibaseBean {
                public String bucket;
                public String region;
                public String endpoint;
                public String host;
                
                public String getBucket() {
                    return bucket;
                }
                
                public String getEndpoint() {
                    return endpoint;
                }
                
                public String getHost() {
                    return host;
                }
                
                public String getRegion() {
                    return region;
                }
                
                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }
                
                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }
                
                public void setHost(String host) {
                    this.host = host;
                }
                
                public void setRegion(String region) {
                    this.region = region;
                }
            }
        }
    }
    
    /**
     * The huawei branch mirrors AliBean field for field, but it uses its own X-suffixed nested
     * types.
     */
    public static class HuaweiBean {
        public String accessKeyId;
        public String accessKeySecret;
        public OssBeanX oss;
        public CdnBeanX cdn;
        
        public String getAccessKeyId() {
            return accessKeyId;
        }
        
        public String getAccessKeySecret() {
            return accessKeySecret;
        }
        
        public CdnBeanX getCdn() {
            return cdn;
        }
        
        public OssBeanX getOss() {
            return oss;
        }
        
        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }
        
        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }
        
        public void setCdn(CdnBeanX cdn) {
            this.cdn = cdn;
        }
        
        public void setOss(OssBeanX oss) {
            this.oss = oss;
        }
        
        /**
         * Prints both credential strings quoted. oss and cdn print in Object's default form
         * because OssBeanX and CdnBeanX do not override toString.
         */
        @Override
        public String toString() {
            return "HuaweiBean{"
                    + "accessKeyId='" + accessKeyId + '\''
                    + ", accessKeySecret='" + accessKeySecret + '\''
                    + ", oss=" + oss
                    + ", cdn=" + cdn
                    + '}';
        }
        
        /**
         * Holds only an endpoint string, the huawei counterpart of CdnBean.
         */
        public static class CdnBeanX {
            public String endpoint;
            
            public String getEndpoint() {
                return endpoint;
            }
            
            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }
        }
        
        /**
         * Has the same three keys as OssBean, including the two hyphenated ones, which are mapped
         * by the annotations below.
         */
        public static class OssBeanX {
            public DalderoBeanX daldero;
            /**
             * Because the annotation value matches the ali branch, the same JSON key names are
             * read in both branches.
             */
            @SerializedName("abm-fed-weex")
            public AbmfedweexBeanX abmfedweex;
            @SerializedName("weex-clibase")
            public WeexclibaseBeanX weexclibase;
            
            public DalderoBeanX getDaldero() {
                return daldero;
            }
            
            public AbmfedweexBeanX getAbmfedweex() {
                return abmfedweex;
            }
            
            public WeexclibaseBeanX getWeexclibase() {
                return weexclibase;
            }
            
            public void setDaldero(DalderoBeanX daldero) {
                this.daldero = daldero;
            }
            
            public void setAbmfedweex(AbmfedweexBeanX abmfedweex) {
                this.abmfedweex = abmfedweex;
            }
            
            public void setWeexclibase(WeexclibaseBeanX weexclibase) {
                this.weexclibase = weexclibase;
            }
            
            /**
             * Has the same four strings as the other bucket entries, and each one is null when its
             * key is missing.
             */
            public static class DalderoBeanX {
                public String bucket;
                public String region;
                public String endpoint;
                public String host;
                
                public String getBucket() {
                    return bucket;
                }
                
                public String getEndpoint() {
                    return endpoint;
                }
                
                public String getHost() {
                    return host;
                }
                
                public String getRegion() {
                    return region;
                }
                
                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }
                
                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }
                
                public void setHost(String host) {
                    this.host = host;
                }
                
                public void setRegion(String region) {
                    this.region = region;
                }
            }
            
            /**
             * Is filled from the abm-fed-weex key under huawei's oss block.
             */
            public static class AbmfedweexBeanX {
                public String bucket;
                public String region;
                public String endpoint;
                public String host;
                
                public String getBucket() {
                    return bucket;
                }
                
                public String getEndpoint() {
                    return endpoint;
                }
                
                public String getHost() {
                    return host;
                }
                
                public String getRegion() {
                    return region;
                }
                
                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }
                
                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }
                
                public void setHost(String host) {
                    this.host = host;
                }
                
                public void setRegion(String region) {
                    this.region = region;
                }
            }
            
            /**
             * Is filled from the weex-clibase key under huawei's oss block.
             */
            public static class WeexclibaseBeanX {
                public String bucket;
                public String region;
                public String endpoint;
                public String host;
                
                public String getBucket() {
                    return bucket;
                }
                
                public String getEndpoint() {
                    return endpoint;
                }
                
                public String getHost() {
                    return host;
                }
                
                public String getRegion() {
                    return region;
                }
                
                public void setBucket(String bucket) {
                    this.bucket = bucket;
                }
                
                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }
                
                public void setHost(String host) {
                    this.host = host;
                }
                
                public void setRegion(String region) {
                    this.region = region;
                }
            }
        }
    }
}
