/*
 * Routes image and video uploads to one of two cloud storage back ends and loads the storage
 * configuration both use. The public obsState flag picks the back end at each call: true sends
 * work to ObsManager, false to OSSManager. init must run first. It stores the Application and
 * SharedPreferences, applies any saved configuration, initializes both managers and then fetches
 * fresh configuration over the network. Every upload turns the back end's result entities into
 * CloudFileBean lists, so callers receive one result type from either back end.
 */
package com.dalverix.library.cloud.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalverix.library.cloud.bean.CloudFileBean;
import com.dalverix.library.cloud.callback.CloudCallBack;
import com.dalverix.library.cloud.callback.CloudConfigCallBack;
import com.dalverix.library.cloud.enums.CloudFileType;
import com.dalverix.library.cloud.enums.ValidPeriod;
import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.obs.ObsFileType;
import com.dalverix.library.obs.ObsHelper;
import com.dalverix.library.obs.entity.ObsFileEntity;
import com.dalverix.library.obs.listener.ObsCallBack;
import com.dalverix.library.obs.manager.ObsManager;
import com.dalverix.library.oss.OSSManager;
import com.dalverix.library.oss.listener.OnOSSListener;
import com.dalverix.library.oss.model.OSSFileEntity;
import com.dalverix.library.oss.model.OssFileType;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import library.cloud.CloudConfigApi;
import library.cloud.OssClientUpdater;
import library.cloud.CloudConfigLoader;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * @desc: 上传图片、视频管理类
 * 建议全局执行init初始化，需要调用上传时，根据业务需求<b>更改状态量</b>
 */
public class CloudTransManager {

    /**
     * Lazily created process-wide instance; volatile so the double-checked locking in getInstance
     * never hands out a partly constructed object.
     */
    public static volatile CloudTransManager instance;
    /**
     * 默认上传到阿里云
     * 根据更改状态量判断上传
     */
    public boolean obsState;
    /**
     * Both fields are set only by init; until then they are null, and the OBS prefix lookup and
     * the config save in requestConfigInfo depend on them.
     */
    public Application application;
    public SharedPreferences preferences;

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls cheap, and the second
     * test inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static CloudTransManager getInstance() {
        if (instance == null) {
            synchronized (CloudTransManager.class) {
                if (instance == null) {
                    instance = new CloudTransManager();
                }
            }
        }
        return instance;
    }

    /**
     * Default entry point; it behaves like the three-argument init with the request name fixed to
     * "cloud_config".
     */
    public void init(Application application, CloudConfigCallBack callBack) {
        this.application = application;
        // Uses the same file and key that requestConfigInfo later writes to, so a configuration
        // saved in an earlier run is read here at startup.
        preferences = application.getSharedPreferences("component", Context.MODE_PRIVATE);
        // Hands the preferences, the key name "cloudCiphertext" and an embedded string to
        // CloudConfigLoader before any network call, so the back ends have a configuration even if
        // the request below fails.
        CloudConfigLoader.applyCloudConfig(preferences, "cloudCiphertext",
                "BwzC0PQCkgHl3xudXysj1BLA6EMDqVj+v24EOiL5h2EZhdNzaesRdssPe7BQnWJSNs6z/cw8dLZZk0FGrgHJMNaPahIPhnEMdqicZMLpZ3KCsnEIn7IimqyNE/n1PP7juUWz+fnlnIqs0CJR2qzSXuHs7GohW8Z8NLyGdkR8pkqj969ef5dxucoppEBbpjmSgu0H18I5mxSkmvPYT0KYWbyVvsCIzaogrwaN+y8cT/t1ZJWBTuOaAICvEjI0v/G8HJh0K3goq8OxyvctLiib/4CcAyOeNgcYaHtvICmwdj/h6si6ZWDLja1JtxNggmU3kTZr67NCim0iJnatWUTzWqRv9Ii++z+CMEh+Qm0hxVjjpeVGoh+YJnPlErprtpvLPoiosUL76Xr/x9vPBwlqIqBDXXDeUo3l0sgbxnhuDJHKtB+E/ua67d5ToAiAYelOOpSE+rNeaZsiyMyLE4owxfjs6qOzVCUsRm28nOO94IQ0azlJFzVqbhX4Y1NUkqHgIsIw5OJT4nWv3/aVidd2A5MMltj+dGCumCA2nGqUNAiUBif2jZuqQgwGu5xnBRfPa4T24B04qOOZ7uSW5jSYz4rT8g+aARxtiItbvg5nSNFkOtX6z1zzXPY8NIPQiDCnmyb6ORmp7PwcQvxMh95HI92Em2YUyncTvO252ugtKHpBhjuCDXWwlYoZD23JYNnlVgcODjOl7tUYj8D6PM7vWev869A291FZ+3HmiarftqGr8pIWswilSu5Jhd88OcqUNg2w0wjfhoJPC4pPO6Ak0LAzKnhexRO17o60ShMXRBww5iHE4uckkHnnvDQHK6rm9Oii195ZEweDPTU4PJ41sDbOs/3MPHS2WZNBRq4ByTAcOhGqCAMMAd8JfRfqs6GOZQhCSnbIL10duobP5lBVtB+/bvD6gq3bdpDtuCAV3DvQhMZn30YED7hRW/B4OzbzUnF+woZKwcTTDDtocj4CjXqy4g0S/TQGpGYB4ugT8B/QJwtNyHe6MmYfZJRVqeNADw42sENJEqQiscMmbPXp0eV+5QDnFiOJqwOQ2Q0U7pA478/UmeDlzT+brdYUmyPu5EKvNkpAmqXlhdEmvXuI5z7Yu+1UYBksSThZ0K4TktW5heen5YhNWpShANb3mOUWGfwdZaWmZahAKGKk/3QLoIM545qFylDyY9XCjUB5X1JDgwT5Mdp7pYHCboVkWabgvQmJ6wn3nHCALAWoOnxHmzuYjheo0PCE9XpvKDRS3wyJWfdxwcF2F8cMTJNfDlkSbmF1dh0xqR3WrYqbR5MPHgVKt/JPPUaGojmXCKutXEJ/XU5piQA0EhYqrDcLyyy4KwXCktiJ/YzCcpLBVKTuEZNDs2H639l9NaGoxTpLYXWxOtoJSbXIKOJGx42hyh6Kkg1f80cr99Md2lrWd7BU/5ae9Rf9hb6HbmamgLBpjKht8B6qcs6rCs5sinsSbPfKgUIZjN4eNNlh9Z/TRqqGNfTu1j6eYoKC/Ead2jiffAcKF+yWU6KFIjFXCA3SlVGcWpeh//+TzqYB1+64EsZlJlPNSGDZAiRCKUEXmtc5Dy2JjEFBJwrkZGBhk+20R1pFecSGApAMNaaOY1hGA4f6ETfFGFVJsqMViYpXMh7IvYz+lzLjoHVy3HV0PYHV2DgX");
        //OSS初始化
        OSSManager.Companion.getInstance().init(application);
        // Both managers are initialized before the config request starts, because a successful
        // response calls updateObsClient and OssClientUpdater on them.
        ObsManager.getInstance().init(false, application);
        // Returns at once; the result reaches callBack later on the main thread.
        requestConfigInfo("cloud_config", callBack);
    }

    /**
     * Same steps as the two-argument init, but reqName selects which configuration the server
     * returns.
     */
    public void init(String reqName, Application application, CloudConfigCallBack callBack) {
        this.application = application;
        preferences = application.getSharedPreferences("component", Context.MODE_PRIVATE);
        CloudConfigLoader.applyCloudConfig(preferences, "cloudCiphertext",
                "BwzC0PQCkgHl3xudXysj1BLA6EMDqVj+v24EOiL5h2EZhdNzaesRdssPe7BQnWJSNs6z/cw8dLZZk0FGrgHJMNaPahIPhnEMdqicZMLpZ3KCsnEIn7IimqyNE/n1PP7juUWz+fnlnIqs0CJR2qzSXuHs7GohW8Z8NLyGdkR8pkqj969ef5dxucoppEBbpjmSgu0H18I5mxSkmvPYT0KYWbyVvsCIzaogrwaN+y8cT/t1ZJWBTuOaAICvEjI0v/G8HJh0K3goq8OxyvctLiib/4CcAyOeNgcYaHtvICmwdj/h6si6ZWDLja1JtxNggmU3kTZr67NCim0iJnatWUTzWqRv9Ii++z+CMEh+Qm0hxVjjpeVGoh+YJnPlErprtpvLPoiosUL76Xr/x9vPBwlqIqBDXXDeUo3l0sgbxnhuDJHKtB+E/ua67d5ToAiAYelOOpSE+rNeaZsiyMyLE4owxfjs6qOzVCUsRm28nOO94IQ0azlJFzVqbhX4Y1NUkqHgIsIw5OJT4nWv3/aVidd2A5MMltj+dGCumCA2nGqUNAiUBif2jZuqQgwGu5xnBRfPa4T24B04qOOZ7uSW5jSYz4rT8g+aARxtiItbvg5nSNFkOtX6z1zzXPY8NIPQiDCnmyb6ORmp7PwcQvxMh95HI92Em2YUyncTvO252ugtKHpBhjuCDXWwlYoZD23JYNnlVgcODjOl7tUYj8D6PM7vWev869A291FZ+3HmiarftqGr8pIWswilSu5Jhd88OcqUNg2w0wjfhoJPC4pPO6Ak0LAzKnhexRO17o60ShMXRBww5iHE4uckkHnnvDQHK6rm9Oii195ZEweDPTU4PJ41sDbOs/3MPHS2WZNBRq4ByTAcOhGqCAMMAd8JfRfqs6GOZQhCSnbIL10duobP5lBVtB+/bvD6gq3bdpDtuCAV3DvQhMZn30YED7hRW/B4OzbzUnF+woZKwcTTDDtocj4CjXqy4g0S/TQGpGYB4ugT8B/QJwtNyHe6MmYfZJRVqeNADw42sENJEqQiscMmbPXp0eV+5QDnFiOJqwOQ2Q0U7pA478/UmeDlzT+brdYUmyPu5EKvNkpAmqXlhdEmvXuI5z7Yu+1UYBksSThZ0K4TktW5heen5YhNWpShANb3mOUWGfwdZaWmZahAKGKk/3QLoIM545qFylDyY9XCjUB5X1JDgwT5Mdp7pYHCboVkWabgvQmJ6wn3nHCALAWoOnxHmzuYjheo0PCE9XpvKDRS3wyJWfdxwcF2F8cMTJNfDlkSbmF1dh0xqR3WrYqbR5MPHgVKt/JPPUaGojmXCKutXEJ/XU5piQA0EhYqrDcLyyy4KwXCktiJ/YzCcpLBVKTuEZNDs2H639l9NaGoxTpLYXWxOtoJSbXIKOJGx42hyh6Kkg1f80cr99Md2lrWd7BU/5ae9Rf9hb6HbmamgLBpjKht8B6qcs6rCs5sinsSbPfKgUIZjN4eNNlh9Z/TRqqGNfTu1j6eYoKC/Ead2jiffAcKF+yWU6KFIjFXCA3SlVGcWpeh//+TzqYB1+64EsZlJlPNSGDZAiRCKUEXmtc5Dy2JjEFBJwrkZGBhk+20R1pFecSGApAMNaaOY1hGA4f6ETfFGFVJsqMViYpXMh7IvYz+lzLjoHVy3HV0PYHV2DgX");
        //OSS初始化
        OSSManager.Companion.getInstance().init(application);
        ObsManager.getInstance().init(false, application);
        requestConfigInfo(reqName, callBack);
    }

    /**
     * Takes effect on the next upload call only; uploads already started keep the back end chosen
     * when they began.
     */
    public void setObsState(boolean obsState) {
        this.obsState = obsState;
    }

    public boolean getObsState() {
        return obsState;
    }

    /**
     * 上传图片
     */
    public void uploadImages(ArrayList<String> path, ValidPeriod validPeriod, CloudCallBack callBack) {
        // Branches on obsState as read at call time. Only PERMANENT gets the app prefix on OBS, so
        // any other validPeriod goes to the fixed temporary prefix. On OSS only LIMITED adds a
        // tag, so any other value uploads untagged.
        if (obsState) {
            //有效期
            if (validPeriod == ValidPeriod.PERMANENT) {
                // The prefix is set on the shared ObsManager right before each upload, so it
                // always matches this call's validPeriod.
                ObsManager.getInstance().setAppPrefix(ObsHelper.getInstance().getPrefix(application));
            } else {
                //采用临时的路径
                ObsManager.getInstance().setAppPrefix("a/b/c/d/");
            }
            // Both callbacks forward to callBack only when it is non-null, so a null callBack
            // still uploads but reports nothing.
            ObsManager.getInstance().uploadImages(path, new ObsCallBack() {
                @Override
                public void onComplete(List<ObsFileEntity> successFileList, List<ObsFileEntity> failList) {
                    // Converted before the null check on callBack, so the conversion runs even
                    // when no one listens.
                    List<CloudFileBean> success = toObsFileBeans(successFileList);
                    List<CloudFileBean> fail = toObsFileBeans(failList);
                    if (callBack != null) {
                        callBack.finish(success, fail);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callBack != null) {
                        callBack.progress(progress);
                    }
                }
            });
        } else {
            // A fresh metadata object for each call; with no tag set it is passed on empty.
            ObjectMetadata metadata = new ObjectMetadata();
            //有效期
            if (validPeriod == ValidPeriod.LIMITED) {
                // Adds the object tag through the x-oss-tagging request header understood by the
                // Alibaba OSS SDK; the value is sent exactly as written.
                metadata.setHeader("x-oss-tagging", "ExpirationDates=180");
            }
            // The metadata goes in as the last argument, so the tag applies to this upload only.
            OSSManager.Companion.getInstance().uploadFile(path, new OnOSSListener<OSSFileEntity>() {
                @Override
                public void onProgress(int progress) {
                    if (callBack != null) {
                        callBack.progress(progress);
                    }
                }

                @Override
                public void onComplete(ArrayList<OSSFileEntity> successList, ArrayList<OSSFileEntity> failList) {
                    List<CloudFileBean> success = toOssFileBeans(successList);
                    List<CloudFileBean> fail = toOssFileBeans(failList);
                    if (callBack != null) {
                        callBack.finish(success, fail);
                    }
                }
            }, metadata);
        }
    }

    /**
     * 上传视频，支持指定视频封面图
     */
    public void uploadVideo(String path, Bitmap bitmap, ValidPeriod validPeriod, CloudCallBack callBack) {
        // Same back-end choice and validPeriod handling as uploadImages, with a single path and a
        // Bitmap cover passed to the back end.
        if (obsState) {
            //有效期
            if (validPeriod == ValidPeriod.PERMANENT) {
                ObsManager.getInstance().setAppPrefix(ObsHelper.getInstance().getPrefix(application));
            } else {
                //采用临时的路径
                ObsManager.getInstance().setAppPrefix("a/b/c/d/");
            }
            ObsManager.getInstance().uploadVideo(path, bitmap, new ObsCallBack() {
                @Override
                public void onComplete(List<ObsFileEntity> successFileList, List<ObsFileEntity> failList) {
                    List<CloudFileBean> success = toObsFileBeans(successFileList);
                    List<CloudFileBean> fail = toObsFileBeans(failList);
                    if (callBack != null) {
                        callBack.finish(success, fail);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callBack != null) {
                        callBack.progress(progress);
                    }
                }
            });
        } else {
            // Same LIMITED-only tagging as in uploadImages; other periods get empty metadata.
            ObjectMetadata metadata = new ObjectMetadata();
            if (validPeriod == ValidPeriod.LIMITED) {
                metadata.setHeader("x-oss-tagging", "ExpirationDates=180");
            }
            // The OSS listener declares onComplete before onProgress, but the forwarding matches
            // the OBS branch: progress is passed through and results are converted with
            // toOssFileBeans.
            OSSManager.Companion.getInstance().uploadVideo(path, bitmap, new OnOSSListener<OSSFileEntity>() {
                @Override
                public void onComplete(ArrayList<OSSFileEntity> successList, ArrayList<OSSFileEntity> failList) {
                    List<CloudFileBean> success = toOssFileBeans(successList);
                    List<CloudFileBean> fail = toOssFileBeans(failList);
                    if (callBack != null) {
                        callBack.finish(success, fail);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callBack != null) {
                        callBack.progress(progress);
                    }
                }
            }, metadata);
        }
    }

    /**
     * 上传视频
     */
    public void uploadVideo(String path, String coverPath, ValidPeriod validPeriod, CloudCallBack callBack) {
        // Variant of uploadVideo that takes the cover as a file path instead of a Bitmap; prefix
        // and tagging rules are unchanged.
        if (obsState) {
            //有效期
            if (validPeriod == ValidPeriod.PERMANENT) {
                ObsManager.getInstance().setAppPrefix(ObsHelper.getInstance().getPrefix(application));
            } else {
                //采用临时的路径
                ObsManager.getInstance().setAppPrefix("a/b/c/d/");
            }
            // The coverPath string goes to the back end's path-based overload; this class does not
            // check that the file exists.
            ObsManager.getInstance().uploadVideo(path, coverPath, new ObsCallBack() {
                @Override
                public void onComplete(List<ObsFileEntity> successFileList, List<ObsFileEntity> failList) {
                    List<CloudFileBean> success = toObsFileBeans(successFileList);
                    List<CloudFileBean> fail = toObsFileBeans(failList);
                    if (callBack != null) {
                        callBack.finish(success, fail);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callBack != null) {
                        callBack.progress(progress);
                    }
                }
            });
        } else {
            ObjectMetadata metadata = new ObjectMetadata();
            if (validPeriod == ValidPeriod.LIMITED) {
                metadata.setHeader("x-oss-tagging", "ExpirationDates=180");
            }
            // Same conversion and null-safe forwarding as the OBS branch, using the OSS entity
            // converter.
            OSSManager.Companion.getInstance().uploadVideo(path, coverPath, new OnOSSListener<OSSFileEntity>() {
                @Override
                public void onComplete(ArrayList<OSSFileEntity> successList, ArrayList<OSSFileEntity> failList) {
                    List<CloudFileBean> success = toOssFileBeans(successList);
                    List<CloudFileBean> fail = toOssFileBeans(failList);
                    if (callBack != null) {
                        callBack.finish(success, fail);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callBack != null) {
                        callBack.progress(progress);
                    }
                }
            }, metadata);
        }
    }

    /**
     * 拼接oss/obs图片链接
     */
    public String urlSplicing(String url) {
        // Returns url unchanged when it is null or empty, when it has no host, when parsing
        // throws, or when its host equals the first fixed host. Otherwise it appends a resize
        // parameter, using "&" if a query already exists and "?" if not. Example: ".../a.jpg"
        // becomes ".../a.jpg?x-image-process=image/resize,w_500", while ".../a.jpg?v=1" gets
        // "&x-image-process=..." instead.
        try {
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            // A relative string such as "a.jpg" parses with a null host, skips every branch and
            // falls through to the final return unchanged.
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    // Links on this host are returned without any resize parameter.
                    if ("daldero.oss-cn-hangzhou.aliyuncs.com".equals(host)) {
                        return url;
                    }
                    // This host gets the x-oss-process parameter name; every other host falls to
                    // the x-image-process form below.
                    if ("img.example".equals(host)) {
                        return url + (uri.getQuery() != null ? "&" : "?") + "x-oss-process=image/resize,w_500";
                    }
                    return url + (uri.getQuery() != null ? "&" : "?") + "x-image-process=image/resize,w_500";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only for a null host or after an exception; in both cases the input is returned
        // as given.
        return url;
    }

    /**
     * Null or empty input yields a new empty list, never null, and null entries are skipped. So
     * the output can be shorter than the input but keeps the input order.
     */
    public final List<CloudFileBean> toObsFileBeans(List<ObsFileEntity> fileEntityList) {
        List<CloudFileBean> list = new ArrayList<>();
        if (fileEntityList != null && fileEntityList.size() > 0) {
            for (ObsFileEntity file : fileEntityList) {
                if (file != null) {
                    CloudFileBean bean = new CloudFileBean();
                    bean.setFileKey(file.getFileKey());
                    bean.setFilePath(file.getFilePath());
                    bean.setFileUrl(file.getFileUrl());
                    bean.setProgress(file.getProgress());
                    bean.setHeight(file.getHeight());
                    bean.setWidth(file.getWidth());
                    // IMAGE and VIDEO_THUMB both map to CloudFileType.IMAGE, so a video's cover
                    // thumbnail is reported as an image. Any other type leaves cloudFileType at
                    // whatever CloudFileBean starts with.
                    if (file.getFileType() == ObsFileType.IMAGE
                            || file.getFileType() == ObsFileType.VIDEO_THUMB) {
                        bean.setCloudFileType(CloudFileType.IMAGE);
                    } else if (file.getFileType() == ObsFileType.VIDEO) {
                        bean.setCloudFileType(CloudFileType.VIDEO);
                    }
                    // Added even when no type branch matched, so untyped entries still appear in
                    // the result.
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 转换为全局的文件类型 文件名
     */
    public final List<CloudFileBean> toOssFileBeans(ArrayList<OSSFileEntity> fileEntityList) {
        // Mirror of toObsFileBeans for OSS entities: the same field copying, null handling and
        // type mapping.
        List<CloudFileBean> list = new ArrayList<>();
        if (fileEntityList != null && fileEntityList.size() > 0) {
            for (OSSFileEntity file : fileEntityList) {
                if (file != null) {
                    CloudFileBean bean = new CloudFileBean();
                    bean.setFileKey(file.getFileKey());
                    bean.setFilePath(file.getFilePath());
                    bean.setFileUrl(file.getFileUrl());
                    bean.setProgress(file.getProgress());
                    bean.setHeight(file.getHeight());
                    bean.setWidth(file.getWidth());
                    // Same mapping rule as the OBS converter; types other than the three listed
                    // leave cloudFileType unset.
                    if (file.getFileType() == OssFileType.IMAGE
                            || file.getFileType() == OssFileType.VIDEO_THUMB) {
                        bean.setCloudFileType(CloudFileType.IMAGE);
                    } else if (file.getFileType() == OssFileType.VIDEO) {
                        bean.setCloudFileType(CloudFileType.VIDEO);
                    }
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 获取OSS的配置相关信息
     *
     * @param reqName  接口名称
     */
    public final void requestConfigInfo(String reqName, CloudConfigCallBack callBack) {
        // Builds the Retrofit service on each call through the shared ApiClient.
        CloudConfigApi api = ApiClient.getInstance().create(CloudConfigApi.class);
        // Sends reqName plus the current time in milliseconds. The request runs on the io
        // scheduler and is resubscribed up to 3 more times on error (4 attempts at most).
        // Callbacks arrive on the Android main thread, so callBack methods run there.
        api.fetchCloudConfig(reqName, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String body) {
                        // An empty body reports error and nothing else: the stored configuration
                        // stays as it was and success is not called.
                        if (TextUtils.isEmpty(body)) {
                            if (callBack != null) {
                                callBack.error();
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // Only the "android" field is read. When it is absent nothing is
                                // stored or reapplied, yet success is still called below.
                                if (jsonObject.has("android")) {
                                    String cloudConfig = jsonObject.getString("android");
                                    if (preferences != null) {
                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.putString("cloudCiphertext", cloudConfig);
                                        // commit writes to disk synchronously on the main thread
                                        // and returns whether the write succeeded. The reload
                                        // below runs only when it returns true, so the applied
                                        // configuration always matches what is saved.
                                        boolean result = edit.commit();
                                        // Re-reads the key just written, so the new configuration
                                        // replaces the one applied during init.
                                        if (result) {
                                            CloudConfigLoader.applyCloudConfig(preferences, "cloudCiphertext",
                                                    "BwzC0PQCkgHl3xudXysj1BLA6EMDqVj+v24EOiL5h2EZhdNzaesRdssPe7BQnWJSNs6z/cw8dLZZk0FGrgHJMNaPahIPhnEMdqicZMLpZ3KCsnEIn7IimqyNE/n1PP7juUWz+fnlnIqs0CJR2qzSXuHs7GohW8Z8NLyGdkR8pkqj969ef5dxucoppEBbpjmSgu0H18I5mxSkmvPYT0KYWbyVvsCIzaogrwaN+y8cT/t1ZJWBTuOaAICvEjI0v/G8HJh0K3goq8OxyvctLiib/4CcAyOeNgcYaHtvICmwdj/h6si6ZWDLja1JtxNggmU3kTZr67NCim0iJnatWUTzWqRv9Ii++z+CMEh+Qm0hxVjjpeVGoh+YJnPlErprtpvLPoiosUL76Xr/x9vPBwlqIqBDXXDeUo3l0sgbxnhuDJHKtB+E/ua67d5ToAiAYelOOpSE+rNeaZsiyMyLE4owxfjs6qOzVCUsRm28nOO94IQ0azlJFzVqbhX4Y1NUkqHgIsIw5OJT4nWv3/aVidd2A5MMltj+dGCumCA2nGqUNAiUBif2jZuqQgwGu5xnBRfPa4T24B04qOOZ7uSW5jSYz4rT8g+aARxtiItbvg5nSNFkOtX6z1zzXPY8NIPQiDCnmyb6ORmp7PwcQvxMh95HI92Em2YUyncTvO252ugtKHpBhjuCDXWwlYoZD23JYNnlVgcODjOl7tUYj8D6PM7vWev869A291FZ+3HmiarftqGr8pIWswilSu5Jhd88OcqUNg2w0wjfhoJPC4pPO6Ak0LAzKnhexRO17o60ShMXRBww5iHE4uckkHnnvDQHK6rm9Oii195ZEweDPTU4PJ41sDbOs/3MPHS2WZNBRq4ByTAcOhGqCAMMAd8JfRfqs6GOZQhCSnbIL10duobP5lBVtB+/bvD6gq3bdpDtuCAV3DvQhMZn30YED7hRW/B4OzbzUnF+woZKwcTTDDtocj4CjXqy4g0S/TQGpGYB4ugT8B/QJwtNyHe6MmYfZJRVqeNADw42sENJEqQiscMmbPXp0eV+5QDnFiOJqwOQ2Q0U7pA478/UmeDlzT+brdYUmyPu5EKvNkpAmqXlhdEmvXuI5z7Yu+1UYBksSThZ0K4TktW5heen5YhNWpShANb3mOUWGfwdZaWmZahAKGKk/3QLoIM545qFylDyY9XCjUB5X1JDgwT5Mdp7pYHCboVkWabgvQmJ6wn3nHCALAWoOnxHmzuYjheo0PCE9XpvKDRS3wyJWfdxwcF2F8cMTJNfDlkSbmF1dh0xqR3WrYqbR5MPHgVKt/JPPUaGojmXCKutXEJ/XU5piQA0EhYqrDcLyyy4KwXCktiJ/YzCcpLBVKTuEZNDs2H639l9NaGoxTpLYXWxOtoJSbXIKOJGx42hyh6Kkg1f80cr99Md2lrWd7BU/5ae9Rf9hb6HbmamgLBpjKht8B6qcs6rCs5sinsSbPfKgUIZjN4eNNlh9Z/TRqqGNfTu1j6eYoKC/Ead2jiffAcKF+yWU6KFIjFXCA3SlVGcWpeh//+TzqYB1+64EsZlJlPNSGDZAiRCKUEXmtc5Dy2JjEFBJwrkZGBhk+20R1pFecSGApAMNaaOY1hGA4f6ETfFGFVJsqMViYpXMh7IvYz+lzLjoHVy3HV0PYHV2DgX");
                                            //OSS配置成功后，就要初始化OSSClient
                                            ObsManager.getInstance().updateObsClient();
                                            // The OSS client update runs as a Runnable on
                                            // AsyncTask's default background executor, off the
                                            // main thread this handler runs on.
                                            AsyncTask.execute(new OssClientUpdater());
                                        }
                                    } else {
                                        // Fires when init was never called. It is caught by the
                                        // handler below and reported like a parse error.
                                        throw new NullPointerException("run init first");
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in parsing, storing or reapplying ends here and is
                                // sent to AliLogStore with the method name and the exception
                                // message.
                                e.printStackTrace();
                                AliLogStore.Builder builder = new AliLogStore.Builder();
                                builder.setLogType("business-native");
                                builder.setKeyword("ReportException of ParseJson");
                                builder.setContent("oss&obs data parse error");
                                builder.setMethod("requestConfigInfo");
                                builder.setErrorMsg(e.getMessage());
                                AliLogStore store = builder.build();
                                store.report();
                            }
                            // Sits outside the try block, so any non-empty body reaches success,
                            // including when "android" was missing or the catch above ran.
                            if (callBack != null) {
                                callBack.success();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Called only after all retries have failed; the callback runs before the
                        // log report is built.
                        if (callBack != null) {
                            callBack.error();
                        }
                        AliLogStore.Builder builder = new AliLogStore.Builder();
                        builder.setLogType("business-native");
                        builder.setKeyword("ReportException of CIJsonRequest");
                        builder.setContent("get oss&obs config error from ci");
                        builder.setMethod("requestConfigInfo");
                        builder.setUrl("https://weex-config.example/appResource/cloud_config.json");
                        builder.setRequestHost("https://weex-config.example/");
                        // For HTTP failures the status code and message are logged; any other
                        // Throwable logs only its message, with no error code.
                        if (e instanceof HttpException) {
                            HttpException ex = (HttpException) e;
                            int code = ex.code();
                            builder.setErrorMsg(ex.message());
                            builder.setErrorCode(String.valueOf(code));
                        } else {
                            builder.setErrorMsg(e.getMessage());
                        }
                        AliLogStore store = builder.build();
                        store.report();
                    }

                    // Left empty because onNext handles the single emitted body.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
