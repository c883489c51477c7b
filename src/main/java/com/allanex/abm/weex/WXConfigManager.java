/*
 * Polls a remote app configuration every five minutes and, when the server turns on local Weex
 * caching, keeps a per-module table of Weex entries in step with a remote config file and
 * downloads each module's content into a local cache. Each poll response reaches
 * appConfigSubscriber, which loads the current table from the cached JSON or the bundled asset,
 * compares the stored local version with the server version, and fetches the config file when the
 * server's version is newer or the table is still empty. setConfigMap swaps in the new table and
 * hands every entry to a four-thread pool, which skips entries whose cached file and stored MD5
 * are unchanged and downloads the rest. The config version is written to preferences only after
 * every entry has been counted as present, so a failed download leaves the old version stored and
 * a later poll tries again. startSchedule must run first, because it supplies the Application used
 * for assets and installs the cache and database managers.
 */
package com.allanex.abm.weex;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.framework.constants.EnvMode;
import com.dalverix.library.framework.utils.EmptyUtil;
import com.dalverix.library.framework.utils.LogUtils;
import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.weex.api.WXApiService;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.entity.WXConfigEntity;
import com.dalverix.library.weex.util.WXCacheManager;
import com.allanex.abm.api.APPApiService;
import com.allanex.abm.entity.WXAllConfigModel;
import com.allanex.abm.model.VersionBean;
import com.allanex.abm.widget.ThreadFactoryBuilder;
import com.dt.cache.sp.SPFactory;
import com.dt.sconfig.ServerUtil;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WXConfigManager {
    /**
     * Preferences key holding the config version whose modules were all cached; compared with the
     * server version on each poll.
     */
    public final String sp_wx_config = "wx_config_version_str";
    private static volatile WXConfigManager manager;
    private APPApiService apiServer = ApiClient.getInstance().create(APPApiService.class);
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture<?> scheduleFuture;
    private ConfigSubscribe<VersionBean> appConfigSubscriber;
    private WXApiService wxApiService;
    /**
     * Volatile because IO and pool threads replace the whole map while callers read it through
     * getIndexModule; the map is swapped, not edited in place.
     */
    private volatile Map<String, WXConfigEntity> configData;
    /**
     * Version of the config file currently loaded; saved under sp_wx_config once all its modules
     * are present.
     */
    private String wxIndexVersion = "";
    /**
     * Version last saved under sp_wx_config, re-read on each successful poll.
     */
    private String wxLocalVersion = "";
    private String configFileUrl = "";
    private Application application;
    private ThreadPoolExecutor mDownLoadWXExecutor;
    /**
     * Counts entries confirmed present in the current batch; reset by setConfigMap and compared
     * with configData.size().
     */
    private volatile int saveFileCount = 0;
    private boolean isOpenWXLocal = false;
    private ConfigSubscribe<WXAllConfigModel> wxConfigSubscriber;

    /**
     * Sets up an empty table, a single polling thread and the poll response handler; no request is
     * made until startSchedule.
     */
    private WXConfigManager() {
        if (appConfigSubscriber == null) {
            configData = new HashMap<>();
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            appConfigSubscriber = new ConfigSubscribe<>(new INetCallBack<VersionBean>() {
                @Override
                public void onSuccess(VersionBean versionBean) {
                    VersionBean.DataBean bean = versionBean.getData();
                    if (bean == null) {
                        return;
                    }
                    // The switch is refreshed on every successful poll and is later read by
                    // onFailed and isUserLocal.
                    isOpenWXLocal = bean.getWeexLocal() == 1;
                    Map<String, String> other = new HashMap<>();
                    other.put("switch ", isOpenWXLocal ? "on" : "off");
                    sendLog("weex-config-switch-status-log", "weex-config-switch-status", other);
                    if (isOpenWXLocal) {
                        // Re-read each time so a version saved by the download pool or erased by
                        // clear() is seen.
                        wxLocalVersion = SPFactory.createOtherSP().getValue(sp_wx_config, "");
                        String version = bean.getWeexVersion();
                        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(bean.getWeexFileUrl())) {
                            LogUtils.d("APPConfig", "weexVersion为空或者weexFileUrl为空");
                            sendLog("app_config", "weexVersion为空或者weexFileUrl为空", null);
                            return;
                        }
                        // Must run before the version check so that, when versions match,
                        // configData already holds the cached or asset table.
                        resolveConfig();
                        try {
                            // True when the server version is newer, when either version is empty,
                            // or when the local version has fewer parts, so a missing local
                            // version always triggers a fetch.
                            if (compareVersion(wxLocalVersion, version)) {
                                LogUtils.d("APPConfig", "weexVersion：" + version + "====weexFileUrl:" + bean.getWeexFileUrl());
                                requestWXConfig(bean.getWeexFileUrl());
                                sendLog("compare-version", "online_version:" + version + "&local_version:" + wxLocalVersion + "&result:true", null);
                                return;
                            } else {
                                sendLog("compare-version", "online_version:" + version + "&local_version:" + wxLocalVersion + "&result:false", null);
                                LogUtils.d("APPConfig", "weex 文件version一致，不获取config文件");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendLog("compare-version-err", "err info==>weex版本：" + version + "==>错误信息：" + e.getMessage(), null);
                        }
                        // Versions matched or the comparison threw, yet neither the cache nor the
                        // asset gave a table, so fetch the file anyway to give getIndexModule
                        // data.
                        if (configData.isEmpty()) {
                            requestWXConfig(bean.getWeexFileUrl());
                            sendLog("request-config", "configData.isEmpty()==>weex版本：" + version, null);
                        }
                    } else {
                        LogUtils.d("APPConfig", "未开启缓存");
                    }
                }

                @Override
                public void onFailed(String msg, VersionBean bean) {
                    LogUtils.d("APPConfig", "获取APP config数据失败：" + msg);
                    // Uses the switch from the last successful poll, so it stays false if no poll
                    // has ever succeeded; setConfigMap(null, true) keeps the current table and
                    // re-checks its module files.
                    if (isUserLocal()) {
                        resolveConfig();
                        setConfigMap(null, true);
                    }
                    Map<String, String> other = new HashMap<>();
                    other.put("errorMsg", msg);
                    sendLog("weex-config-api-err-log", "weex-config-fetch-api", other, false);
                }
            });
        }
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static WXConfigManager getInstance() {
        if (manager == null) {
            synchronized (WXConfigManager.class) {
                if (manager == null) {
                    manager = new WXConfigManager();
                }
            }
        }
        return manager;
    }

    /***
     * 开启轮询app_config任务
     * @param application
     */
    public void startSchedule(Application application) {
        // A call while polling is active does nothing, so polls are never doubled and the managers
        // are installed once per start.
        if (scheduleFuture == null || scheduleFuture.isCancelled()) {
            LogUtils.d("APPConfig", "开始轮询");
            this.application = application;
            // Starts at once; the five-minute delay counts from when requestAPPConfig returns,
            // which is right after subscribing rather than after the response.
            scheduleFuture = scheduledExecutorService.scheduleWithFixedDelay(() -> requestAPPConfig(), 0, 5, TimeUnit.MINUTES);
            WXCacheManager.install(application);
            WXDBManager.getInstance().create(application);
        }
    }

    public void stopSchedule() {
        if (scheduleFuture != null && !scheduleFuture.isCancelled()) {
            // Interrupts a poll in progress; clearing the field lets startSchedule schedule again.
            scheduleFuture.cancel(true);
            scheduleFuture = null;
        }
    }

    /***
     * 是否使用本地文件
     * @return
     */
    public boolean isUserLocal() {
        return isOpenWXLocal;
    }

    /**
     * Returns null for an unknown id or before any table has been loaded.
     */
    public WXConfigEntity getIndexModule(String moduleId) {
        return configData.get(moduleId);
    }

    /***
     * 请求weex的版本和配置文件url
     */
    private void requestAPPConfig() {
        LogUtils.d("APPConfig", "请求APPConfig");
        int serverType = ServerUtil.getInstance().serverType();
        String from = "data-tree";
        // Pre-release environments ask for a separate configuration source.
        if(serverType == EnvMode.PRE || serverType == EnvMode.HWY_PRE){
            from = "data-tree_pre";
        }
        Map<String, String> other = new HashMap<>();
        other.put("from", from);
        other.put("device", "android");
        other.put("version", "121");
        other.put("dt_version", "121");
        other.put("token", SPFactory.createUserSP().getToken());

        // Subscribing and observing both run on IO threads, so the handler's asset reading,
        // parsing and cache writes stay off the caller's thread.
        apiServer.getAPPConfig(other).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(appConfigSubscriber);
    }

    /***
     * 请求文件配置表
     */
    private void requestWXConfig(String fileUrl) {
        LogUtils.d("APPConfig", "请求WXConfig");
        if (configData == null) {
            configData = new HashMap<>();
        }
        // Kept only so a failed fetch can log which URL was requested.
        configFileUrl = fileUrl;
        if (wxConfigSubscriber == null) {
            wxConfigSubscriber = createWXConfigSubscribe();
        }
        apiServer.getAllWXConfig(fileUrl).subscribe(wxConfigSubscriber);
    }

    /***
     * 读取文件
     */
    private void resolveConfig() {
        // Only fills an empty table, so a table already in memory is never overwritten by older
        // cached data.
        if (configData.isEmpty()) {
            String json = WXCacheManager.getInstance().getConfig();
            if (TextUtils.isEmpty(json)) {
                resolveAssetJson();
            } else {
                Gson gson = new Gson();
                // The cache holds the map form saved by setConfigMap, keyed by module id, whereas
                // the asset holds the list form.
                configData = gson.fromJson(json, new TypeToken<Map<String, WXConfigEntity>>() {
                }.getType());
            }
        }
    }

    /***
     * 读取assets json数据
     */
    private void resolveAssetJson() {
        BufferedReader bf = null;
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = application.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("wx_config.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            Gson gson = new Gson();
            WXAllConfigModel t = gson.fromJson(sb.toString(), WXAllConfigModel.class);
            // The asset is used only if its version equals or is newer than the stored one, or
            // either is empty; an older asset leaves configData empty so the caller fetches
            // remotely.
            if (t != null && (TextUtils.equals(wxLocalVersion, t.version) || compareVersion(wxLocalVersion, t.version))) {
                try {
                    wxIndexVersion = t.version;
                    // No download or cache write: the asset only fills the in-memory table.
                    setConfigMap(t, false);
                    sendLog("load-asset", "确保config是配置最新", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bf) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * 版本号比较
     * @param localVersion
     * @param indexVersion
     * @return
     */
    private boolean compareVersion(String localVersion, String indexVersion) {
        // Returns true when indexVersion should replace localVersion. Example: local "1.2.0",
        // index "1.10" gives 10 > 2 in the second part, so true; local "2.0", index "1.9" gives 1
        // < 2, so false.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(indexVersion)) {
            return true;
        }
        if (TextUtils.equals(localVersion, indexVersion)) {
            return false;
        }
        // Split takes a regex, hence the escaped dot; parts are compared as integers, so "10" is
        // above "9".
        String[] localVersions = localVersion.split("\\.");
        String[] indexVersions = indexVersion.split("\\.");
        for (int i = 0; i < indexVersions.length; i++) {
            // Local ran out of parts first, e.g. local "1.2" against index "1.2.1", so the longer
            // index counts as newer.
            if (i >= localVersions.length) {
                return true;
            }
            try {
                int localInt = Integer.parseInt(localVersions[i]);
                int indexInt = Integer.parseInt(indexVersions[i]);
                if (indexInt < localInt) {
                    return false;
                } else if (indexInt > localInt) {
                    return true;
                }
            } catch (Exception e) {
                // A part that fails to parse is skipped and the next part decides.
                e.printStackTrace();
            }
        }
        // Reached when every compared part was equal, e.g. local "1.2.3" against index "1.2",
        // which also counts as newer.
        return true;
    }

    private void requestWXFile(WXConfigEntity model, INetCallBack<String> callBack) {
        LogUtils.d("APPConfig", "请求WX文件:" + model.getModule_id());
        if (wxApiService == null) {
            wxApiService = ApiClient.getInstance().create(WXApiService.class);
        }
        if (model == null) {
            return;
        }
        String url = model.getSource_url();
        // A non-empty new_source_url takes priority over source_url.
        if (!TextUtils.isEmpty(model.getNew_source_url())) {
            url = model.getNew_source_url();
        }
        wxApiService.getWXContent(url).subscribe(new ConfigSubscribe<>(callBack));
    }

    private void setConfigMap(WXAllConfigModel config, boolean needDownload) {
        if (mDownLoadWXExecutor == null) {
            // Built once and reused; the queue holds up to 1024 pending entries, and idle threads
            // end after sixty seconds because core timeout is allowed.
            ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("wx-pool-%d").build();
            mDownLoadWXExecutor = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(1024), namedThreadFactory);
            mDownLoadWXExecutor.allowCoreThreadTimeOut(true);
        }
        // Each batch counts from zero toward the size of the table it dispatches.
        saveFileCount = 0;
        if (config != null && config.list != null) {
            Map<String, WXConfigEntity> newData = new HashMap<>();
            for (int i = 0; i < config.list.size(); i++) {
                WXConfigEntity entity = config.list.get(i);
                // A repeated module id keeps the last entry, so the map, and thus the save target,
                // can be smaller than the list.
                newData.put(entity.getModule_id(), entity);
            }
            configData = newData;
        }
        // A null config or null list keeps the existing table, so failure paths can still re-check
        // its files.
        if (needDownload && !configData.isEmpty()) {
            for (Map.Entry<String, WXConfigEntity> each : configData.entrySet()) {
                mDownLoadWXExecutor.execute(new WXFileRunnable(each.getValue()));
            }
            Gson gson = new Gson();
            // Saved JSON is what resolveConfig reads back when the in-memory table is empty, as
            // after a restart.
            WXCacheManager.getInstance().saveConfig(gson.toJson(configData));
        }
    }

    public void sendLog(String keyword, String content, Map<String, String> other) {
        sendLog(keyword, content, other, true);
    }

    public void clear() {
        // A one-off thread keeps disk clearing off the caller; shutdown lets the queued task
        // finish before the thread ends. Clearing these preferences erases the stored version, so
        // the next poll fetches the config again.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            WXCacheManager.getInstance().clear();
            SPFactory.createOtherSP().clearAll();
        });
        executorService.shutdown();
    }

    /**
     * Synchronized because pool threads and download callbacks increment together, and volatile
     * alone does not make ++ atomic.
     */
    private synchronized int incrementSaveFileCount() {
        return ++saveFileCount;
    }

    /**
     * Any exception is swallowed so logging cannot break the config flow; failure paths pass false
     * to log at warning level.
     */
    public void sendLog(String keyword, String content, Map<String, String> other, boolean isDebug) {
        try {
            AliLogStore.Builder builder = new AliLogStore.Builder();
            builder.setKeyword(keyword);
            builder.setContent(content);
            builder.setLogType("container-native");
            if (other != null) {
                builder.setOther(other);
            }
            if (isDebug) {
                builder.build().d();
            } else {
                builder.build().w();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes sure one module's content is in the cache, counting it toward saveFileCount when
     * already present or once downloaded.
     */
    private class WXFileRunnable implements Runnable {
        private WXConfigEntity configEntity;

        public WXFileRunnable(WXConfigEntity entity) {
            configEntity = entity;
        }

        @Override
        public void run() {
            if (configEntity != null) {
                String moduleId = configEntity.getModule_id();
                String md5 = "";
                WXConfigEntity entity = WXDBManager.getInstance().query(moduleId);
                if (entity != null) {
                    md5 = entity.getMd5();
                }
                // Skips the download only when a cache file exists and the MD5 stored in the
                // database for this module equals the entry's MD5.
                if (WXCacheManager.getInstance().hasCacheFile(moduleId) && TextUtils.equals(md5, configEntity.getMd5())) {
                    LogUtils.d("APPConfig", configEntity.getModule_id() + "无更新");
                    // Example: three entries, two unchanged and one downloaded; the third
                    // increment reaches 3 and saves the version. If the download fails the count
                    // stops at 2 and the old version stays stored.
                    if (incrementSaveFileCount() == configData.size()) {
                        SPFactory.createOtherSP().saveValue(sp_wx_config, wxIndexVersion);
                        Map<String, String> other = new HashMap<>();
                        other.put("cacheVersion", wxIndexVersion);
                        sendLog("save-weex-version", "has cache", other);
                    }
                } else {
                    requestWXFile(configEntity, new INetCallBack<String>() {
                        @Override
                        public void onSuccess(String responseStr) {
                            WXCacheManager.getInstance().saveFile(configEntity, responseStr);
                            if (incrementSaveFileCount() == configData.size()) {
                                SPFactory.createOtherSP().saveValue(sp_wx_config, wxIndexVersion);
                                Map<String, String> other = new HashMap<>();
                                other.put("cacheVersion", wxIndexVersion);
                                sendLog("save-weex-version", "download success", other);
                            }
                            LogUtils.d("APPConfig", "保存" + configEntity.getModule_id() + "文件成功，已保存文件数：" + saveFileCount);
                            Map<String, String> other = new HashMap<>();
                            other.put("url", configEntity.getNew_source_url());
                            other.put("moduleId", configEntity.getModule_id());
                            WXConfigManager.getInstance().sendLog("weex-js-download-log", "weex-js-download-success", other);
                        }

                        // Failure does not increment the counter, so the version is not saved for
                        // this batch.
                        @Override
                        public void onFailed(String msg, String string1) {
                            LogUtils.d("APPConfig", "加载" + configEntity.getModule_id() + "文件失败:" + msg);
                            Map<String, String> other = new HashMap<>();
                            other.put("url", configEntity.getNew_source_url());
                            other.put("moduleId", configEntity.getModule_id());
                            other.put("errorMsg", msg);
                            WXConfigManager.getInstance().sendLog("weex-js-download-log", "weex-js-download-fail", other, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Built once in requestWXConfig and reused for every config file request.
     */
    private ConfigSubscribe<WXAllConfigModel> createWXConfigSubscribe() {
        return new ConfigSubscribe<>(new INetCallBack<WXAllConfigModel>() {
            @Override
            public void onSuccess(WXAllConfigModel wxAllConfigModel) {
                if (wxAllConfigModel == null || EmptyUtil.isEmpty(wxAllConfigModel.list)) {
                    sendLog("config-err", "config data return null", null);
                    return;
                }
                // Set before setConfigMap so the pool saves this version once all modules are
                // present.
                wxIndexVersion = wxAllConfigModel.version;
                LogUtils.d("APPConfig", "weex获取config数据成功:数据大小：" + wxAllConfigModel.list.size() + "条====version:" + wxAllConfigModel.version);
                setConfigMap(wxAllConfigModel, true);
                Map<String, String> other = new HashMap<>();
                other.put("version", wxIndexVersion);
                WXConfigManager.getInstance().sendLog("weex-config-version-log", "weex-get-config-version", other);
            }

            @Override
            public void onFailed(String msg, WXAllConfigModel wxAllConfigModel) {
                LogUtils.d("APPConfig", "weex获取config数据失败：" + msg);
                // The model may be null here, in which case the existing table is kept and its
                // module files are checked again.
                setConfigMap(wxAllConfigModel, true);
                Map<String, String> other = new HashMap<>();
                other.put("url", configFileUrl);
                other.put("errorMsg", msg);
                WXConfigManager.getInstance().sendLog("weex-config-configfile-fail-log", "weex-get-net-config-file-failed", other, false);
            }
        });
    }
}
