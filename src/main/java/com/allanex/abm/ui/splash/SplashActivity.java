/*
 * Plays a Lottie animation, and when it ends polls once a second until the app config has
 * answered, then opens login or MainActivity depending on the stored login state, and finishes. In
 * onCreate, a background thread initialises the cloud config, and either outcome asks the
 * presenter for the app config. The presenter replies through SplashView. Both success and error
 * set atomicBoolean, which the poll checks. On success the stored encrypted config is decrypted
 * and parsed for the object host, which is registered as the "ossweex" domain and saved.
 */
package com.allanex.abm.ui.splash;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalverix.library.cloud.bean.CIConfigBean;
import com.dalverix.library.cloud.callback.CloudConfigCallBack;
import com.dalverix.library.cloud.manager.CloudTransManager;
import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.utils.AESEncryptUtil;
import com.dalverix.library.ndk.ConfigurationManager;
import com.dalverix.library.network.ApiClient;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allanex.abm.R;
import com.allanex.abm.model.AdModel;
import com.allanex.abm.policy.PolicyProviderHelper;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.ui.splash.presenter.SplashPresenter;
import com.allanex.abm.utils.compatible.CompatibleDataUtils;
import com.dt.cache.sp.SPFactory;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 欢迎页
 */

public class SplashActivity extends BaseActivity<SplashPresenter> implements CancelAdapt,SplashView {
    /**
     * Becomes true once the app config request has answered either way; each poll tick reads it on
     * the main thread.
     */
    private AtomicBoolean atomicBoolean = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starting the cloud config here, before the animation ends, gives it time to finish
        // before the first poll tick.
        super.onCreate(savedInstanceState);
        //获取云控开关 不管页面是否 存在
        cloudConfigDeal();
        //兼容老用户
        CompatibleDataUtils.compatibleUser(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 3秒后,判断是否登录
     * 但是用方法要等接口请求已经返回
     */
    private void startApp() {
        // Emits 1..maxCount, the first value at once and then one per second. The app moves on at
        // the first tick where the config has returned, or at the last tick regardless. Ticks are
        // taken on the main thread, so disposable is set before the first one can stop polling.
        disposable = Observable.intervalRange(1, maxCount, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (atomicBoolean.get()) {
                        stopPolling();
                        // The route depends only on the login flag stored in the user preferences.
                        if (!SPFactory.createUserSP().isLogin()) {
                            ARouter.getInstance().build("/login/login").navigation();
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        finish();
                    } else if (aLong == maxCount) {
                        if (!SPFactory.createUserSP().isLogin()) {
                            ARouter.getInstance().build("/login/login").navigation();
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        finish();

                    }
                });
    }

    /**
     * Number of poll ticks, and also the value of the final tick that forces navigation.
     */
    private int maxCount = 3;
    /**
     * Disposed by stopPolling, which runs at the first tick that sees the config flag and again in
     * onDestroy.
     */
    Disposable disposable;

    public void stopPolling() {
        // Does nothing when polling has not started or was already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void initView() {
       LottieAnimationView animation_view=(LottieAnimationView)findViewById(R.id.animation_view);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("v 1.2.1");

        // 假设资源在assets目录下的 zipped 文件夹中，那么 imageAssetsFolder=“zipped/”
        animation_view.setImageAssetsFolder("images/");
        animation_view.setAnimation("data.json"); // 默认在 assets 中查找
        // The poll starts only from onAnimationEnd.
        animation_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
              startApp();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation_view.playAnimation(); // 开始动画

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Presenter results come back through showAPP.
        getPresenter().startAPP();
    }

    @Override
    public SplashPresenter initPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public void showAPP(AdModel adModel) {
        // A null model or null data leaves the policy versions unchanged.
        if (adModel != null && adModel.getData() != null) {
            AdModel.Data data = adModel.getData();
            if (!TextUtils.isEmpty(data.getUrl())) {
                data.getDisplay_img();
            }
            // The policy versions are copied into static fields of PolicyProviderHelper.
            PolicyProviderHelper.privacyPolicyVersion=data.privacyPolicyVersion;
            PolicyProviderHelper.servicePolicyVersion=data.servicePolicyVersion;
        }
    }

    @Override
    public void getAppConfigSuccess(boolean isHuawei) {
        // Null when the config could not be decrypted or parsed. No domain is then registered, but
        // the flag is still set.
        String host = parseConfigSp(isHuawei);
        if (host != null) {
            //动态域名
            ApiClient.getInstance().addDomain("ossweex", host);
            // The host is also saved under "object_host" in the "component" preferences.
            SPFactory.createCustomizeSP("component").saveValue("object_host",host);
        }
        atomicBoolean.set(true);
    }

    @Override
    public void getAppConfigError() {
        // An error still releases the splash, so the next poll tick navigates.
        atomicBoolean.set(true);
    }

    /**
     * 云控配置文件下载接口
     */
    private void cloudConfigDeal() {
        // shutdown() right after submit still lets the submitted task run, and then the single
        // thread ends.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(() -> {
            // Both callbacks request the app config, so it is fetched whether or not the cloud
            // config succeeded. The null check covers a presenter that is not available.
            CloudTransManager.getInstance().init("cloud_config", getApplication(), new CloudConfigCallBack() {
                @Override
                public void success() {
                    SplashPresenter presenter = getPresenter();
                    if (presenter != null) {
                        presenter.getAppConfig();
                    }
                }

                @Override
                public void error() {
                    SplashPresenter presenter = getPresenter();
                    if (presenter != null) {
                        presenter.getAppConfig();
                    }
                }
            });
        });
        executorService.shutdown();
    }

    /**
     * 解析enc 配置的接口文件
     *
     * @param isHuaweiEncType 华为配置文件
     */
    private String parseConfigSp(boolean isHuaweiEncType) {
        SharedPreferences component = getSharedPreferences("component", Context.MODE_PRIVATE);
        // The built-in encrypted value is used when no "cloudCiphertext" has been stored.
        String cloudCiphertext = component.getString("cloudCiphertext",
                "BwzC0PQCkgHl3xudXysj1BLA6EMDqVj+v24EOiL5h2EZhdNzaesRdssPe7BQnWJSNs6z/cw8dLZZk0FGrgHJMNaPahIPhnEMdqicZMLpZ3KCsnEIn7IimqyNE/n1PP7juUWz+fnlnIqs0CJR2qzSXuHs7GohW8Z8NLyGdkR8pkqj969ef5dxucoppEBbpjmSgu0H18I5mxSkmvPYT0KYWbyVvsCIzaogrwaN+y8cT/t1ZJWBTuOaAICvEjI0v/G8HJh0K3goq8OxyvctLiib/4CcAyOeNgcYaHtvICmwdj/h6si6ZWDLja1JtxNggmU3kTZr67NCim0iJnatWUTzWqRv9Ii++z+CMEh+Qm0hxVjjpeVGoh+YJnPlErprtpvLPoiosUL76Xr/x9vPBwlqIqBDXXDeUo3l0sgbxnhuDJHKtB+E/ua67d5ToAiAYelOOpSE+rNeaZsiyMyLE4owxfjs6qOzVCUsRm28nOO94IQ0azlJFzVqbhX4Y1NUkqHgIsIw5OJT4nWv3/aVidd2A5MMltj+dGCumCA2nGqUNAiUBif2jZuqQgwGu5xnBRfPa4T24B04qOOZ7uSW5jSYz4rT8g+aARxtiItbvg5nSNFkOtX6z1zzXPY8NIPQiDCnmyb6ORmp7PwcQvxMh95HI92Em2YUyncTvO252ugtKHpBhjuCDXWwlYoZD23JYNnlVgcODjOl7tUYj8D6PM7vWev869A291FZ+3HmiarftqGr8pIWswilSu5Jhd88OcqUNg2w0wjfhoJPC4pPO6Ak0LAzKnhexRO17o60ShMXRBww5iHE4uckkHnnvDQHK6rm9Oii195ZEweDPTU4PJ41sDbOs/3MPHS2WZNBRq4ByTAcOhGqCAMMAd8JfRfqs6GOZQhCSnbIL10duobP5lBVtB+/bvD6gq3bdpDtuCAV3DvQhMZn30YED7hRW/B4OzbzUnF+woZKwcTTDDtocj4CjXqy4g0S/TQGpGYB4ugT8B/QJwtNyHe6MmYfZJRVqeNADw42sENJEqQiscMmbPXp0eV+5QDnFiOJqwOQ2Q0U7pA478/UmeDlzT+brdYUmyPu5EKvNkpAmqXlhdEmvXuI5z7Yu+1UYBksSThZ0K4TktW5heen5YhNWpShANb3mOUWGfwdZaWmZahAKGKk/3QLoIM545qFylDyY9XCjUB5X1JDgwT5Mdp7pYHCboVkWabgvQmJ6wn3nHCALAWoOnxHmzuYjheo0PCE9XpvKDRS3wyJWfdxwcF2F8cMTJNfDlkSbmF1dh0xqR3WrYqbR5MPHgVKt/JPPUaGojmXCKutXEJ/XU5piQA0EhYqrDcLyyy4KwXCktiJ/YzCcpLBVKTuEZNDs2H639l9NaGoxTpLYXWxOtoJSbXIKOJGx42hyh6Kkg1f80cr99Md2lrWd7BU/5ae9Rf9hb6HbmamgLBpjKht8B6qcs6rCs5sinsSbPfKgUIZjN4eNNlh9Z/TRqqGNfTu1j6eYoKC/Ead2jiffAcKF+yWU6KFIjFXCA3SlVGcWpeh//+TzqYB1+64EsZlJlPNSGDZAiRCKUEXmtc5Dy2JjEFBJwrkZGBhk+20R1pFecSGApAMNaaOY1hGA4f6ETfFGFVJsqMViYpXMh7IvYz+lzLjoHVy3HV0PYHV2DgX");
        try {
            // The cloud secret comes from ConfigurationManager, and the plaintext is parsed as a
            // CIConfigBean with Gson.
            String decrypt = AESEncryptUtil.decrypt(cloudCiphertext, ConfigurationManager.getCloudSecret());
            CIConfigBean ciConfigBean = new Gson().fromJson(decrypt, CIConfigBean.class);
            if (ciConfigBean != null) {
                // The flag chooses the Huawei or Ali branch; either way "/" is appended to the
                // host. Any exception, including a missing nested part, leads to null.
                if (isHuaweiEncType) {
                    String host = ciConfigBean.getHuawei().getOss().getAbmfedweex().getHost();
                    return host+"/";
                } else {
                    String host = ciConfigBean.getAli().getOss().getAbmfedweex().getHost();
                    return host+"/";

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the poll here keeps a pending tick from navigating after the activity is
        // destroyed.
        stopPolling();
    }
    @Override
    public int  getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

}
