/*
 * Entry point for setting up the network layer. with stores the application context, and
 * optionally the debug flag, in NetContext and returns a Build, whose fluent setters collect a
 * domain map or a YAML asset path, interceptors and flags. build then hands everything to
 * ApiClient.init through the private constructor, first loading the map from the YAML asset when
 * none was given. with must come before build, because reading the asset and choosing interceptors
 * both read NetContext.
 */
package com.dalverix.library.network;

import android.app.Application;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import org.yaml.snakeyaml.Yaml;

/**
 * ================================================
 * Describe：请求管理
 * <p>
 */
public class RequestManager {

    /**
     * 请求配置管理
     */
    public static final String DOMAIN_NAME = "Domain-Name";
    public static final String DOMAIN_NAME_HEADER = DOMAIN_NAME + ": ";
    /**
     * Key under which the domain map must hold the base URL; ApiClient rejects a map without it.
     */
    public static final String GLOBAL_DOMAIN_NAME = "globe";

    public static Build with(Application context) {
        NetContext.getInstance().setContext(context);
        return new Build();
    }

    public static Build with(Application context, boolean debug) {
        NetContext.getInstance().setContext(context, debug);
        return new Build();
    }

    /**
     * The instance itself is discarded. Creating it only installs a log adapter and calls
     * ApiClient.init, which does nothing once a client exists.
     */
    private RequestManager(Build build) {
        Logger.addLogAdapter(new AndroidLogAdapter());
        ApiClient.init(build.getDomainData(), build.getInterceptors(), build.getNetworkInterceptors(), build.closeLogUpload, build.isUserHttpDns);
    }

    /**
     * 核心配置类
     */
    public static class Build {

        /**
         * Starts empty, and build takes an empty map as the signal to read the YAML file instead.
         */
        private Map<String, String> mDomainNameHub = new HashMap<>(); //域名存储集合

        private List<Interceptor> mInterceptors = new ArrayList<>(); //拦截器集合

        private List<Interceptor> mNetworkInterceptors = new ArrayList<>(); //网络拦截器

        private String path; //配置域名yaml文件路径

        private boolean closeLogUpload;

        private boolean isUserHttpDns = false;


        /**
         * 域名配置解析
         *
         * @param path 域名配置文件路径
         */
        public Build resolve(String path) {
            // Only stores the path; the file is read in build, and only if no map was resolved.
            if (TextUtils.isEmpty(path)) {
                throw new RuntimeException("No add domain configuration file with yaml");
            }
            this.path = path;
            return this;
        }


        /**
         * 域名配置解析
         *
         * @param mDomainNameHub 域名配置项
         */
        public Build resolve(Map<String, String> mDomainNameHub) {
            // A null or empty map is rejected. A valid map is stored by reference, so changes the
            // caller makes before build are seen.
            if (mDomainNameHub == null || mDomainNameHub.isEmpty()) {
                throw new RuntimeException("No add domain configuration");
            }
            this.mDomainNameHub = mDomainNameHub;
            return this;
        }


        public Build setUserHttpDns(boolean userHttpDns) {
            isUserHttpDns = userHttpDns;
            return this;
        }

        public boolean isCloseLogUpload() {
            return closeLogUpload;
        }

        /**
         * 是否关闭客户端日志上传
         *
         * @param closeLogUpload 是否关闭日志上传
         * @return Build
         */
        public Build buildCloseLogUpload(boolean closeLogUpload) {
            this.closeLogUpload = closeLogUpload;
            return this;
        }


        /**
         * 添加拦截器
         *
         * @param interceptor 拦截器
         * @return Build
         */
        public Build addInterceptor(Interceptor interceptor) {
            // Null interceptors are skipped, and the order of addition is the order of
            // installation.
            if (interceptor != null) {
                this.mInterceptors.add(interceptor);
            }
            return this;
        }


        /**
         * 添加网络拦截器
         *
         * @param interceptor 拦截器
         * @return Build
         */
        public Build addNetworkInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                this.mNetworkInterceptors.add(interceptor);
            }
            return this;
        }

        Map<String, String> getDomainData() {
            // Throws a NullPointerException with this message instead of passing a null map on to
            // ApiClient.
            return Utils.checkNotNull(this.mDomainNameHub, "domainData is null");
        }


        List<Interceptor> getInterceptors() {
            return this.mInterceptors;
        }

        List<Interceptor> getNetworkInterceptors() {
            return this.mNetworkInterceptors;
        }


        /**
         * 创建网络请求客户端
         */
        public void build() {
            // An empty map means resolve(Map) was not used, so the asset path from resolve(String)
            // is needed here.
            if (this.mDomainNameHub == null || (this.mDomainNameHub.isEmpty())) {
                InputStream input = null;
                try {
                    input = NetContext.getInstance().getContext().getAssets().open(this.path);
                    // A top-level YAML mapping becomes the domain map, so an entry such as globe
                    // followed by a URL supplies the base URL.
                    this.mDomainNameHub = new Yaml().loadAs(input, Map.class);
                    // Created inside the try so that the client is built only after the file has
                    // been read and parsed.
                    new RequestManager(this);
                } catch (IOException e) {
                    // On a read failure the client is never created, so the error is raised here.
                    throw new RuntimeException("Failed to read domain configuration file: " + this.path, e);
                } finally {
                    // Closes the asset stream whether parsing succeeded or not; a failure to close
                    // is only printed.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                new RequestManager(this);
            }
        }

    }

}
