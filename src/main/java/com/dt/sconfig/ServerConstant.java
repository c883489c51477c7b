/*
 * Groups base addresses as nested constant interfaces, one per service, each holding a value per
 * environment: TEST, DEV, PRE, REL and REL_CHARLES. The REL_CHARLES entries repeat the REL hosts
 * over plain http, and TEST and DEV also use http.
 */
package com.dt.sconfig;

/**
 * 服务器地址配置
 */
public interface ServerConstant {

    /**
     * Keys for the map that ServerConfig.initServerApi builds, where only GLOBAL_API and
     * OSSWEEX_API are put.
     */
    public interface DOMAIN_KEY{
        String SERVER_API = "abm";
        String USER_API = "user";
        String GLOBAL_API = "globe";
        String OSSWEEX_API = "ossweex";
    }

    /**
     * ServerConfig.serverApi reads the SERVER_API field of these ENV_ groups, and GLOBAL_API here
     * equals the release server address.
     */
    public interface DOMAIN_VALUE{
        String GLOBAL_API = "https://api.appserver.example/";
        String OSSWEEX_API = "https://weex-config.appserver.example/";

        public interface ENV_DEV{
            String USER_API = "http://ucenter-dev.appserver.example/";
            String SERVER_API = "http://api-s-dev.appserver.example/";
        }

        public interface ENV_TEST{
            String USER_API = "http://ucenter-test.appserver.example/";
            String SERVER_API = "http://api-t-dev.appserver.example/";
        }

        public interface ENV_PRE{
            String USER_API = "https://ucenterapi-web-pre.appserver.example/";
            String SERVER_API = "https://api-pre.appserver.example/";
        }

        public interface ENV_REL{
            String USER_API = "https://ucenter.appserver.example/";
            String SERVER_API = "https://api.appserver.example/";
        }

        public interface ENV_REL_CHARLES{
            String USER_API = "http://ucenter.appserver.example/";
            String SERVER_API = "http://api.appserver.example/";
        }
    }

    /**
     * Repeats, value for value, the SERVER_API entries of the DOMAIN_VALUE environment groups.
     */
    interface SERVER_API{
        String TEST = "http://api-t-dev.appserver.example/";
        String DEV = "http://api-s-dev.appserver.example/";
        String PRE = "https://api-pre.appserver.example/";
        String REL = "https://api.appserver.example/";
        String REL_CHARLES = "http://api.appserver.example/";
    }

    /**
     * REL ends with the same module-weexSource_weex/js/ path that ServerConfig.moduleApi appends
     * to a stored host, while TEST, DEV and PRE add a suffix before /js/.
     */
    interface MODULE_API{
        String TEST = "http://weex-config.appserver.example/module-weexSource_weex_testing/js/";
        String DEV = "http://weex-config.appserver.example/module-weexSource_weex_dev/js/";
        String PRE = "https://weex-config.appserver.example/module-weexSource_weex_release/js/";
        String REL = "https://weex-config.appserver.example/module-weexSource_weex/js/";
        String REL_CHARLES = "http://weex-config.appserver.example/module-weexSource_weex/js/";
    }

    /**
     * Same layout as MODULE_API for the data-tree-weex bundle, again matching the suffix that
     * ServerConfig.weexApi appends.
     */
    interface WEEX_API{
        String TEST = "http://weex-config.appserver.example/data-tree-weex_weex_testing/js/";
        String DEV = "http://weex-config.appserver.example/data-tree-weex_weex_dev/js/";
        String PRE = "https://weex-config.appserver.example/data-tree-weex_weex_release/js/";
        String REL = "https://weex-config.appserver.example/data-tree-weex_weex/js/";
        String REL_CHARLES = "http://weex-config.appserver.example/data-tree-weex_weex/js/";
    }

    /**
     * Has no ZDY value, and ServerConfig.materialApi sends ZDY to TEST.
     */
    interface MATERIAL_API{
        String TEST = "http://gate-test.appserver.example/";
        String DEV = "http://gate-dev.appserver.example/";
        String PRE = "https://gate-pre.appserver.example/";
        String REL = "https://gate.appserver.example/";
        String REL_CHARLES = "http://gate.appserver.example/";
    }

}
