/*
 * Constant endpoint path strings grouped in one final class. Each value carries no host or leading
 * slash, so it is a relative path segment rather than a full address.
 */
package com.allanex.abm.config;

/**
 * 非网关相关api地址配置
 */
public final class ApiConfig {

    //经纪人注册成功,进入经纪人主页面数据
    public final static String APP_MENU = "v4/app_menu_data_tree";

    //找回经纪人ID
    public final static String GET_USER_IDCODE = "v4/user/info";

    //获取经纪人客服id
    public final static String ABM_KF = "get_service";

    //获取非正式用户消息
    public final static String ABM_MSG = "getAppIndexMessage";

    //获取非正式用户消息转跳链接
    public final static String MESSAGE_REDIRECT = "v4/message/redirect_url";

    //收集日志文件上传地址
    public final static String LOG_INFO = "app_err_log";

    //收集统计数据上传地址
    public final static String STAT_INFO = "monitor_statistics";


    /**
     * Relative path "index/weexconfig"; the constant name is spelled as declared and must be
     * referenced that way.
     */
    public final static String WEEX_CINFIG = "index/weexconfig";


    /*
    * 检查更新接口
    * */
    public final static String DT_VERSION_CHECK = "appVersion/getVersion";

}
