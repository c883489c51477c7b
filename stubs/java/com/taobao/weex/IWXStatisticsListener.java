// Stand-in for the Weex SDK's IWXStatisticsListener (com.taobao.weex), which no registry serves.
// The engine's progress points (engine and JS framework start, first view and screen, bundle
// download, errors). The stand-in engine has no JS framework or download, so it reports none.
package com.taobao.weex;

public interface IWXStatisticsListener {
    void onSDKEngineInitialize();

    void onJsFrameworkStart();

    void onJsFrameworkReady();

    void onFirstView();

    void onFirstScreen();

    void onHttpStart();

    void onHeadersReceived();

    void onHttpFinish();

    void onException(String instanceId, String errCode, String msg);
}
