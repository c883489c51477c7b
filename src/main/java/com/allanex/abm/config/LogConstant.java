/*
 * Two nested interfaces hold paired string constants for logging Weex config fetching, JS download
 * and JS loading. Interface fields are implicitly public static final, so callers read them as
 * LogConstant.Content.X or LogConstant.Keyword.X. The groups do not match one to one: Content
 * splits config-status and download results into separate values, while Keyword has a single
 * WEEX_CONFIG_STATUS and a single WEEX_DOWNLOAD_STATUS for each pair.
 */
package com.allanex.abm.config;

public class LogConstant {
    /**
     * Content values; several names repeat in Keyword with different string values, so the
     * enclosing interface must be named to pick the right one.
     */
    public interface Content{
        //是否使用本地配置文件
        String WEEX_LOCAL = "weex-config-switch-status";
        //动态获取配置文件是否成功
        String WEEX_CONFIG_API = "weex-config-fetch-api";
        //将配置文件降级到本地配置文件
        String WEEX_CONFIG_STATUS_DOWNGRADING = "weex-get-net-config-file-downgrading";
        //从网络上获取配置文件失败
        String WEEX_CONFIG_STATUS_FAILED = "weex-get-net-config-file-failed";
        //获取版本号
        String WEEX_CONFIG_VERSION = "weex-get-config-version";
        //预加载下载结果
        String WEEX_DOWNLOAD_FAIL = "weex-js-download-fail";
        /**
         * Shares the comment above with WEEX_DOWNLOAD_FAIL; both correspond to
         * Keyword.WEEX_DOWNLOAD_STATUS.
         */
        String WEEX_DOWNLOAD_SUCCESS = "weex-js-download-success";
        //JS加载结果
        String WEEX_LOAD_STATUS = "weex-get-js-file-load";
        //JS加载日志
        String WEEX_LOAD_INFO = "weex-load-js-file-time";
        //Js加载失败日志
        String WEEX_LOAD_JS_ERR = "weex-load-local-source-failed";
    }

    public interface Keyword{
        //是否使用本地配置文件
        String WEEX_LOCAL = "weex-config-switch-status-log";
        //动态获取配置文件是否成功
        String WEEX_CONFIG_API = "weex-config-api-err-log";
        //将配置文件降级到本地配置文件
        String WEEX_CONFIG_STATUS = "weex-config-configfile-fail-log";
        //获取版本号
        String WEEX_CONFIG_VERSION = "weex-config-version-log";
        //预加载下载结果
        String WEEX_DOWNLOAD_STATUS = "weex-js-download-log";
        //JS加载结果
        String WEEX_LOAD_STATUS = "weex-config-md5-log";
        //JS加载日志
        String WEEX_LOAD_INFO = "weex-load-page-info-log";
        //Js加载失败日志
        String WEEX_LOAD_JS_ERR = "weex-local-fail-log";
    }
}
