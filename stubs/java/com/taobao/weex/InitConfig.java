// Stand-in for the Weex SDK's InitConfig (com.taobao.weex), which no registry serves. The engine's
// start settings, built with a Builder: here the http and image adapters, which the stand-in
// engine keeps (WXSDKEngine.getInitConfig) but never calls itself.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {
    private final IWXHttpAdapter httpAdapter;
    private final IWXImgLoaderAdapter imgAdapter;

    private InitConfig(Builder builder) {
        this.httpAdapter = builder.httpAdapter;
        this.imgAdapter = builder.imgAdapter;
    }

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private IWXHttpAdapter httpAdapter;
        private IWXImgLoaderAdapter imgAdapter;

        public Builder setHttpAdapter(IWXHttpAdapter httpAdapter) {
            this.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
