/*
 * Hosts the main screen: a bottom tab bar whose entries come from a server menu, each tab showing
 * a Weex page in a TabWxFragment. init sets up the presenter, fragment manager and views, then
 * requests the menu; requestAppMenuSuccess filters it by the stored user level. It then either
 * hides the tab bar and shows one full-height page, or fills the adapter, whose pending simulated
 * click opens the default tab through onItemClick. Bus events for login or account changes clear
 * the fragments and reload the menu. onResume shows the policy dialogs when needCheck is set and
 * reloads the menu on every resume after the first.
 */
package com.allanex.abm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.library.framework.loading.LoadingDialog;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.dalverix.library.weex.util.WXCacheManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.allanex.abm.ApkConstant;
import com.allanex.abm.DataTreeApplication;
import com.allanex.abm.R;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.model.APPMenuEntity;
import com.allanex.abm.model.MsgEntity;
import com.allanex.abm.policy.PolicyProviderHelper;
import com.allanex.abm.ui.homepager.presenter.HomePagePresenter;
import com.allanex.abm.ui.homepager.view.HomePageView;
import com.allanex.abm.utils.CheckVersionUtils;
import com.allanex.abm.utils.SDFragmentManager;
import com.allanex.abm.utils.SDToast;
import com.allanex.abm.utils.SDViewUtil;
import com.allanex.abm.views.APPVersionDialog;
import com.allanex.abm.views.dialog.SDDialogAdvertise;
import com.allanex.abm.weex.WXActivity;
import com.dt.base.framework.listener.OnSingleClickListener;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.common.CommonSharedPreferences;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.policy.PolicyPresenter;
import com.dt.login.policy.ProtocolVersion;
import com.dt.sconfig.activity.ServerConfigActivity;
import com.google.gson.Gson;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.sunday.eventbus.SDEventObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 底部自定义tab，显示weex页面
 */
public class MainActivity extends ServerConfigActivity implements SDEventObserver, CancelAdapt, HomePageView, ServerConfigActivity.OnServerResultListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TabItemAdapter mTabAdapter;
    private SDFragmentManager mFragmentManager;
    /**
     * Fragments are created on first selection and reused on later clicks; removeAllFragment
     * empties this map together with the fragment manager.
     */
    private HashMap<Integer, TabWxFragment> mFragments = new HashMap<>();    //key为tab position
    private View container;
    private View tabContainer;
    /**
     * Stays true until the first onResume after creation or after a login event, so that resume
     * does not request the menu a second time right after init or the event handler requested it.
     */
    private boolean isCreate = true;
    /**
     * Position of the tab now on screen; -1 means none, so the next item click always switches
     * page.
     */
    private int showIndex = -1;
    /**
     * Time in milliseconds of the last back press, used by exitApp for the two-second double-press
     * window.
     */
    private long exitTime;
    /**
     * When true, the next onResume runs showPolicy once and clears the flag.
     */
    private boolean needCheck = true;

    private HomePagePresenter homePagePresenter;
    private SDDialogAdvertise sdDialogAdvertise;
    private CompositeDisposable mCompositeDisposable;
    private ImageView iv_loading;
    private View loadingView;
    private View errView;
    private TabWxFragment mineFragment;
    /**
     * Original bottom margin of main_fragment, saved by showPersonCenter before it zeroes the
     * margin; -1 means not saved yet, and requestAppMenuSuccess only restores it when it is 0 or
     * more.
     */
    private int mainBottomMargin = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initViews looks up its views and initTabData
        // uses them.
        setContentView(R.layout.activity_tab);
        SDEventManager.register(this);
        init();
        UIStackHelper.getInstance().popToFirst(MainActivity.class);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Order matters: removeAllFragment needs mFragmentManager, initTabData needs the presenter
        // and the loading views found by initViews.
        mCompositeDisposable = new CompositeDisposable();
        homePagePresenter = new HomePagePresenter(this);
        mFragmentManager = new SDFragmentManager(getSupportFragmentManager());
        removeAllFragment();
        initViews();
        initTabData();
        // The returned version dialog is kept in appVersionDialog so a confirmed back press can
        // cancel it before finishing.
        startServe(2);
    }

    @Override
    protected void setServerConfigListener() {
        // Makes this activity the receiver of the server switch callbacks below.
        setOnServerResultListener(this);
    }

    @Override
    public void normalType() {
        SDToast.showToast("正在切换，稍后请重开《DataTree》登录");
        exitProcess();
    }

    @Override
    public void zdyType(boolean isAccountConfig) {
        // Both switch callbacks show a notice and then end through exitProcess; an account-related
        // switch adds a second short toast.
        SDToast.showToast("正在切换，稍后请重开《DataTree》");
        if (isAccountConfig) {
            SDToast.showToastShort("账号相关api被更改，需要重新登录");
        }
        exitProcess();
    }

    @Override
    public void clearCache() {
        WXCacheManager.getInstance().clear();
    }

    /**
     * 初始化tab数据
     */
    private void initTabData() {
        // Shows the loading gif and hides any earlier error view before requesting; the presenter
        // answers through requestAppMenuSuccess, which hides the loading view, or
        // requestAppMenuErr, which shows the error view.
        Glide.with(this)
                .asGif()
                .load(R.drawable.dialog_loading)
                .into(iv_loading);
        loadingView.setVisibility(View.VISIBLE);
        hideErrView();

        homePagePresenter.getAppMenu(
                SPFactory.createUserSP().getToken(),
                "3.7.0");
    }

    public View getContentView() {
        // Root view with id parent.
        return container;
    }

    private void initViews() {
        container = findViewById(R.id.parent);
        tabContainer = findViewById(R.id.ll_tab);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        loadingView = findViewById(R.id.ll_loading);
        errView = findViewById(R.id.layout_err);
        iv_loading = loadingView.findViewById(R.id.iv_loading);
        Button btn_reload = errView.findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener(this);
        // Horizontal list with an empty list at first; setDefaultShowIndex(0) queues a simulated
        // click on position 0 that fires when that item is first bound after setData.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mTabAdapter = new TabItemAdapter(Collections.emptyList());
        mTabAdapter.setDefaultShowIndex(0);
        mRecyclerView.setAdapter(mTabAdapter);
        /*item点击事件*/
        mTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //页面相同情况不需要切换页面
                if (showIndex == position) {
                    // Clicking the tab already shown does nothing, so the page is neither rebuilt
                    // nor reloaded.
                    return;
                }
                showIndex = position;
                TabWxFragment fragment;
                APPMenuEntity.APPMenuBean data = mTabAdapter.getData(position);
                String url = data.getUrl();
                // Example: url "home/a.weex.js" with id "7" becomes "home/a.weex.js?menu_id=7".
                // The Bundle is rebuilt on each click but is only attached to a newly created
                // fragment; a cached fragment gets the URL through reloadJS instead.
                url = addWeexMenuId(url, data.getId());
                String tag = "fragment_" + position;
                Bundle args = new Bundle();
                args.putString("url", url);
                args.putInt("index", position);
                if (mFragments.containsKey(position)) {
                    fragment = mFragments.get(position);
                } else {
                    fragment = new TabWxFragment();
                    fragment.setArguments(args);
                    mFragments.put(position, fragment);
                }
                // The tag depends only on position, so the same position always maps to the same
                // fragment and tag.
                mFragmentManager.toggle(R.id.main_fragment, null, fragment, tag);
                // Refresh and reload run only when the fragment reports isAdded and the manager
                // finds it under its tag; otherwise the fragment relies on the url argument it was
                // created with.
                if (fragment != null && fragment.isAdded() && mFragmentManager.findFragmentByTag(tag) != null) {
                    fragment.setRefreshData();
                    //重复请求一次weex
                    fragment.reloadJS(url);
                }
                // The map is null until setStatusBarDarkMode has been called once, and until then
                // switching tabs leaves the status bar as it is.
                if (mSelectChangeStatusModeData == null) return;
                if (mSelectChangeStatusModeData.containsKey(position)) {
                    // The adapter calls setSelect before this listener, so getSelect inside
                    // setStatusBarDarkMode equals position and the default true is stored for this
                    // tab on its first visit.
                    setStatusBarDarkMode(mSelectChangeStatusModeData.get(position));
                } else {
                    /*缺省恢复白色*/
                    setStatusBarDarkMode(true);
                }
            }
        });
    }

    private void showPolicy() {
        // Three paths: protocol_status "0" marks the policies as agreed and logs both without a
        // dialog; an empty isFirstInstaller shows the first-run dialog; any other state goes to
        // showUpdatePolicy.
        String protocol_status = SPFactory.createOtherSP().getValue("protocol_status");
        if ("0".equals(protocol_status)) {
            /*标记为已同意并上报两项政策*/
            PolicyProviderHelper.policyType = PolicyProviderHelper.PolicyUpdateType.UPDATE_ALL;
            SPFactory.createOtherSP().saveValue("protocol_status", "1");
            collectPolicyLog();
            return;
        }
        if ("".equals(SPFactory.createOtherSP().getValue("isFirstInstaller"))) {  //首次需显示服务政策,才保存标识
            // Both spans open the matching policy detail screen and are drawn in the link colour
            // without underline.
            ClickableSpan serverProtocol = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    PolicyProviderHelper.showServerPolicyDetails(MainActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.module_user_0B63FF));
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privateProtocol = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    PolicyProviderHelper.showPrivatePolicyDetails(MainActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.module_user_0B63FF));
                    ds.setUnderlineText(false);
                }
            };
            // The first callback opens a second dialog; the second callback saves the first-run
            // flag, sets UPDATE_ALL and logs acceptance of both policies.
            PolicyProviderHelper.showServerPolicy(this, privateProtocol, serverProtocol, (dialog) -> {
                SpannableString contentText = new SpannableString(PolicyProviderHelper.getNoAgreePolicyContent(MainActivity.this));
                // The offsets are fixed character ranges, 5 to 10 and 12 to 17, inside the text
                // from getNoAgreePolicyContent; each range gets bold and a link, so they only fit
                // while that text keeps its wording.
                contentText.setSpan(new StyleSpan(Typeface.BOLD), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(new StyleSpan(Typeface.BOLD), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(serverProtocol, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentText.setSpan(privateProtocol, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Confirming this second dialog stores the same flag and logs both policies, so
                // the first-run dialog is not shown again.
                PolicyProviderHelper.showCancelPolicyDialog(MainActivity.this, contentText, (dialog1) -> {
                    SPFactory.createOtherSP().saveValue("isFirstInstaller", "false"); //首次需显示,不同意才保存标识
                    PolicyProviderHelper.policyType = PolicyProviderHelper.PolicyUpdateType.UPDATE_ALL;
                    collectPolicyLog();
                });
            }, (dialog) -> {
                SPFactory.createOtherSP().saveValue("isFirstInstaller", "false");//首次需显示,同意保存标识
                PolicyProviderHelper.policyType = PolicyProviderHelper.PolicyUpdateType.UPDATE_ALL;
                collectPolicyLog();
            });
        } else {
            PolicyProviderHelper.showUpdatePolicy(this, (dialog1) -> {
                collectPolicyLog();
            });
        }
    }

    private void showPersonCenter(List<APPMenuEntity.APPMenuBean> data) {
        // Single-page mode, used when the menu has at most one entry: the bottom margin kept free
        // for the tab bar is removed so the page fills the screen.
        View viewById = findViewById(R.id.main_fragment);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewById.getLayoutParams();
        // Saves the original margin only once, so repeated calls do not overwrite it with the zero
        // set below.
        if (mainBottomMargin < 0) mainBottomMargin = params.bottomMargin;
        params.bottomMargin = 0;
        viewById.setLayoutParams(params);
        String url;
        if (data == null || data.size() == 0) {
            // With an empty or null menu the page falls back to the home workbench script on the
            // Weex server; otherwise the first entry's URL is used.
            url = ApkConstant.getWeexServerAPi() + "home/workPlatIndex.weex.js";
        } else {
            url = data.get(0).getUrl();
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("index", 0);
        // The fragment is created once and keeps its first arguments; later calls pass the current
        // URL through reloadJS when it is already added.
        if (mineFragment == null) {
            mineFragment = new TabWxFragment();
            mineFragment.setArguments(args);
        }
        mFragmentManager.toggle(R.id.main_fragment, null, mineFragment, "mine");
        if (mineFragment != null && mineFragment.isAdded()) {
            //重复请求一次weex
            mineFragment.reloadJS(url);
            mineFragment.setRefreshData();
        }
    }


    /**
     * 移除所有的fragment
     */
    private void removeAllFragment() {
        // Resetting showIndex to -1 lets the next tab click switch even to the position that was
        // shown before.
        showIndex = -1;
        mFragments.clear();
        Fragment[] fragments = mFragmentManager.getFragments().toArray(new Fragment[0]);
        mFragmentManager.remove(fragments);
        if (mineFragment != null) {
            mFragmentManager.remove(mineFragment);
            mineFragment = null;
        }
        // commitAllowingStateLoss does not throw when the activity state is already saved, which
        // matters because onDestroy also calls this method.
        mFragmentManager.beginTransaction().commitAllowingStateLoss();
    }

    /**
     * 添加menuID
     */
    private String addWeexMenuId(String url, String menuId) {
        // Chooses the separator by whether the URL has a query: "a.js?x=1" with id "7" gives
        // "a.js?x=1&menu_id=7". The id is appended as given, without encoding.
        StringBuilder url_builder = new StringBuilder(url);
        if (url_builder.indexOf("?") != -1) {
            url_builder.append("&menu_id=");
            url_builder.append(menuId);
        } else {
            url_builder.append("?menu_id=");
            url_builder.append(menuId);
        }
        return url_builder.toString();
    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        // CHANGE_ACCOUNT falls through to the login cases, so a switched account also clears its
        // fragments, reloads the menu (opening the default tab again) and shows the policy check
        // again on the next resume.
        switch (EnumEventTag.valueOf(event.getTagInt())) {
            case CHANGE_ACCOUNT:
                //切换账号
                removeAllFragment();
                // resetIndex clears the selection and queues a simulated click on the default tab,
                // which fires when the reloaded menu is bound; showIndex is already -1 so that
                // click switches page.
                mTabAdapter.resetIndex();
            case LOGIN_SUCCESS:
                //登录
            case TOGGLE_ACCOUNT_SUCCESS:
                //切换团队
                isCreate = true;
                // isCreate is set first so the next onResume does not request the menu again, and
                // needCheck makes that resume run the policy check.
                initTabData();
                needCheck = true;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheck) {
            showPolicy();
            needCheck = false;
        }
        /*非首次显示时重新加载菜单*/
        if (!isCreate) {
            // Every resume after the first requests the menu again and shows the loading view.
            initTabData();
        }
        isCreate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeAllFragment();
        SDEventManager.unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    private void exitApp() {
        // Example: exitTime 0 and a press at 10000 ms gives a gap over 2000, so only the toast
        // shows; a second press at 11500 ms gives 1500, so any version dialog is cancelled and the
        // activity finishes. exitTime is updated in both cases.
        if ((System.currentTimeMillis() - exitTime) > 2000) {// 点击两次间隔不超过2秒返回
            SDToast.showToastShort("再按一次退出");
        } else {
            try {
                if (appVersionDialog != null && appVersionDialog.isShowing()) {
                    appVersionDialog.cancel();
                    appVersionDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // true keeps the process alive, so exitApp(true) only calls finish.
            exitApp(true);
        }
        exitTime = System.currentTimeMillis();
    }

    public void exitApp(boolean keepProcess) {
        finish();
        // 完全退出程序
        if (!keepProcess) {
            // Only reached with keepProcess false: ends the whole process after finishing.
            System.exit(0);
        }
    }

    /**
     * 广告
     */
    private void showMsg() {
        // The presenter answers through requestAdSuccess, which hands the data to showAD.
        homePagePresenter.getAppIndexMessage(SPFactory.createUserSP().getToken(),
                "3.6.5");
    }

    /**
     * 弹出广告
     *
     * @param dataBean
     */
    private void showAD(MsgEntity.DataBean dataBean) {
        // The id of the last dismissed ad is stored in the "abm_ad" preferences under "AD", so an
        // ad with the same id is not shown again after it has been dismissed once.
        if (dataBean == null) return;
        try {
            SharedPreferences sp = DataTreeApplication.getInstance().getSharedPreferences("abm_ad", Context.MODE_PRIVATE);
            int ADId = sp.getInt("AD", 0);
            if (ADId == dataBean.getId()) return;

            // The dialog is created once and reused; its image and listener are replaced on each
            // call.
            if (sdDialogAdvertise == null) {
                sdDialogAdvertise = new SDDialogAdvertise(this);
            }
            sdDialogAdvertise.setValue(dataBean.getImage_url());
            sdDialogAdvertise.setmListener(new SDDialogAdvertise.SDDialogVersionListener() {
                @Override
                public void onClickConfirm(View v, SDDialogAdvertise dialog, String inputText) {
                    // Type 0 opens a link and type 1 a goods detail page; any other type does
                    // nothing on confirm.
                    if (dataBean.getType() == 0) {
                        String link = dataBean.getLink();
                        if (TextUtils.isEmpty(link)) return;
                        if (link.contains("weex://")) {
                            String[] str = link.split("weex://");
                            Intent intent = new Intent(MainActivity.this, WXActivity.class);
                            intent.putExtra("url", ApkConstant.getWeexServerAPi() + str[1]);
                            startActivity(intent);
                        } else {   //其他普通链接
                            StringBuilder linkUrl = new StringBuilder();
                            try {
                                linkUrl.append(ApkConstant.getWeexServerAPi() + "web/webView.weex.js?");
                                // Link, titles, share link and description are URL-encoded,
                                // while the image is appended as received.
                                linkUrl.append("url=" + URLEncoder.encode(dataBean.getLink(), "UTF-8"));
                                linkUrl.append("&title=" + URLEncoder.encode(dataBean.getTitle(), "UTF-8"));
                                linkUrl.append("&share_link=" + URLEncoder.encode(String.valueOf(dataBean.getShare_link()), "UTF-8"));
                                linkUrl.append("&share_img=" + dataBean.getImage_thumb_url());
                                linkUrl.append("&share_title=" + URLEncoder.encode(dataBean.getTitle(), "UTF-8"));
                                linkUrl.append("&share_desc=" + URLEncoder.encode(String.valueOf(dataBean.getIntro()), "UTF-8"));
                            } catch (
                                    UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(MainActivity.this, WXActivity.class);
                            intent.putExtra("url", linkUrl.toString());
                            startActivity(intent);
                        }

                    } else if (dataBean.getType() == 1) {
                        Intent intent = new Intent(MainActivity.this, WXActivity.class);
                        // The goods id is formatted into the goodDetail string resource and the
                        // title is appended without encoding.
                        intent.putExtra("url", ApkConstant.getWeexServerAPi() + getResources().getString(R.string.goodDetail, String.valueOf(dataBean.getGoods_id())) + "&title=" + dataBean.getTitle());
                        startActivity(intent);
                    }
                }

                @Override
                public void onDismiss(SDDialogAdvertise dialog) {
                    // Recording the id on dismiss rather than on show means an ad closed without a
                    // dismiss callback appears again on the next call.
                    sp.edit().putInt("AD", dataBean.getId()).apply();
                }

                @Override
                public void onClickCancel(View v, SDDialogAdvertise dialog) {
                }
            });
            sdDialogAdvertise.showSlide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private APPVersionDialog appVersionDialog;

    /**
     * 检查更新
     */
    public void startServe(int type) {
        // type is passed through to CheckVersionUtils; the returned dialog may be cancelled later
        // by exitApp.
        appVersionDialog = CheckVersionUtils.checkVersion(this, type);
    }

    /**
     * Dark mode per tab position; the first value stored for a position wins.
     */
    private HashMap<Integer, Boolean> mSelectChangeStatusModeData = null;

    public void setStatusBarDarkMode(boolean isDarkMode) {
        if (mSelectChangeStatusModeData == null) {
            mSelectChangeStatusModeData = new HashMap<>();
        }
        int select = mTabAdapter.getSelect();
        if (mSelectChangeStatusModeData.containsKey(select)) {
            // A tab that already has an entry ignores the argument: if tab 1 first stored false, a
            // later call with true still applies false.
            isDarkMode = mSelectChangeStatusModeData.get(select);
        } else {
            mSelectChangeStatusModeData.put(select, isDarkMode);
        }
        StatusBarUtil.setStatusBarDarkMode(this, isDarkMode);
    }

    private LoadingDialog mLoadingDialog;

    @Override
    public void showToast(String msg) {
    }


    public void registerMessageReceiver() {
    }

    @Override
    public void showLoading() {
        // Created lazily and not shown twice; a call while it is visible returns at once.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.show();
    }

    @Override
    public void showLoading(CharSequence msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (mLoadingDialog.isShowing()) {
            return;
        }
        // The message is set only when the dialog is not already visible, so a visible dialog
        // keeps its current text.
        mLoadingDialog.setMsg(msg);
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void bindDisposable(Disposable disposable) {
        // After onDestroy the composite is null and new disposables are dropped.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void requestAppMenuSuccess(APPMenuEntity data) {
        // A null answer or menu list leaves the loading view on screen.
        if (data == null || data.getData() == null) return;
        hideLoadingView();
        List<APPMenuEntity.APPMenuBean> dataBeans = data.getData();
        UserInfoBean user = SPFactory.createUserSP().getUser(UserInfoBean.class);
        for (int i = 0; i < dataBeans.size(); i++) {
            APPMenuEntity.APPMenuBean item = dataBeans.get(i);
            // Without a stored user, level 1 is assumed.
            boolean isCanAdd = checkUserLevelMenu(item.member_level, user != null ? user.brandProviderLevel : 1);
            if (!isCanAdd) {
                dataBeans.remove(item);
                // The item is removed from the list in place, so i steps back to recheck the item
                // that moved into this index.
                i--;
            }
        }
        // With at most one menu entry the tab bar is hidden and the single page shown; the adapter
        // keeps its old data.
        if (data.getData().size() <= 1) {
            SDViewUtil.hide(tabContainer);
            showPersonCenter(data.getData());
            return;
        }
        if (data.getData().size() > 1) {
            SDViewUtil.show(tabContainer);
            // Restores the margin saved by showPersonCenter when a later menu has several tabs
            // again.
            if (mainBottomMargin >= 0) {
                View mainView = findViewById(R.id.main_fragment);
                ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
                mainParams.bottomMargin = mainBottomMargin;
                mainView.setLayoutParams(mainParams);
            }
        }
        // notifyDataSetChanged rebinds every item, and binding the pending position fires the
        // simulated click that loads that tab.
        mTabAdapter.setData(data.getData());
    }

    private void hideLoadingView() {
        if (iv_loading == null) return;
        // Replaces the gif with a plain colour before hiding the loading view.
        iv_loading.setImageResource(R.color.white);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrView() {
        if (errView == null) return;
        if (iv_loading != null) loadingView.setVisibility(View.GONE);
        errView.setVisibility(View.VISIBLE);
    }

    private void hideErrView() {
        if (errView == null) return;
        errView.setVisibility(View.GONE);
    }

    public void reload() {
        // Reloads only the single-page fragment used when the tab bar is hidden.
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.reload();
        }
    }

    @Override
    public void requestAdSuccess(MsgEntity data) {
        // showAD returns at once when the message payload is null.
        showAD(data.getData());
    }

    @Override
    public void onEventBackgroundThread(SDBaseEvent event) {
    }

    @Override
    public void onEventAsync(SDBaseEvent event) {

    }

    @Override
    public void onEvent(SDBaseEvent event) {

    }

    @Override
    public void requestAppMenuErr() {
        showErrView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // The reload button repeats the whole menu request, showing the loading view and
                // hiding the error view again.
                initTabData();
                break;
            default:
                break;
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * mIndex is the highlighted position (-1 none) and mPerformClickIndex the position still to be
     * clicked once it binds (-1 none).
     */
    private class TabItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<APPMenuEntity.APPMenuBean> mData;
        private int mIndex = 0;
        private OnItemClickListener mOnItemClickListener;

        //待模拟点击的位置，-1表示无
        private int mPerformClickIndex = -1;

        TabItemAdapter(List<APPMenuEntity.APPMenuBean> tabData) {
            DisplayMetrics dm = new DisplayMetrics();
            // The screen width is read once here; each item gets width / item count, so 1080 px
            // with 4 tabs gives 270 px per tab.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
            mData = tabData;
        }

        private int widthPixels;

        void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.item_tab, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(widthPixels / getItemCount(), ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The holder's current position is preferred; the position captured at bind
                    // time is the fallback when the holder has none.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        adapterPosition = position;
                    }
                    // Selection is updated before the listener, which relies on getSelect
                    // returning the clicked position.
                    setSelect(adapterPosition);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });
            APPMenuEntity.APPMenuBean data = getData(position);
            TextView view_tab_item_tv_title = holder.itemView.findViewById(R.id.view_tab_item_tv_title);
            ImageView view_tab_item_iv_select = holder.itemView.findViewById(R.id.view_tab_item_iv_select);
            RequestOptions options = new RequestOptions().dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(MainActivity.this)
                    .asDrawable()
                    .load(position == mIndex ? data.getSelected_image_android() : data.getUnselected_image_android())
                    .apply(options)
                    .into(view_tab_item_iv_select);
            view_tab_item_tv_title.setText(data.getName());
            try {
                // Color.parseColor throws on a malformed colour string; the exception is caught
                // and the text keeps its previous colour.
                view_tab_item_tv_title.setTextColor(Color.parseColor(position == mIndex ? data.getSelected_color() : data.getUnselected_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //绑定到待选中的位置时模拟点击一次，以加载对应页面
            if (mPerformClickIndex == position) {
                // The pending index is cleared before clicking so rebinding this item after
                // setSelect does not click it again.
                mPerformClickIndex = -1;
                holder.itemView.performClick();
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public void setData(List<APPMenuEntity.APPMenuBean> data) {
            mData = data;
            notifyDataSetChanged();
        }

        private int mDefaultIndex = 0;

        public void setDefaultShowIndex(int defaultShowIndex) {
            mDefaultIndex = defaultShowIndex;
            //初始化默认选中Tab对应的Fragment
            mPerformClickIndex = defaultShowIndex;
            // 首次进入 底部tab选中时也要显示对应的布局
            mIndex = defaultShowIndex;
        }

        //重置为默认选中的布局
        void resetIndex() {
            // -1 leaves no tab highlighted until the default position is bound and clicked again.
            mIndex = -1;
            mPerformClickIndex = mDefaultIndex;
        }

        void setSelect(int index) {
            // Selecting the current position does nothing.
            if (index == mIndex) {
                return;
            }
            final int oldIndex = mIndex;
            mIndex = index;
            // A click simulated inside onBindViewHolder arrives while the RecyclerView is
            // computing layout, where notifyItemChanged throws IllegalStateException, so the
            // update is posted instead.
            if (mRecyclerView == null || !mRecyclerView.isComputingLayout()) {
                // The range checks skip -1 and positions past the end of a shorter list.
                if (oldIndex >= 0 && oldIndex < getItemCount()) {
                    notifyItemChanged(oldIndex);
                }
                if (mIndex >= 0 && mIndex < getItemCount()) {
                    notifyItemChanged(mIndex);
                }
            } else {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (oldIndex >= 0 && oldIndex < getItemCount()) {
                            notifyItemChanged(oldIndex);
                        }
                        if (mIndex >= 0 && mIndex < getItemCount()) {
                            notifyItemChanged(mIndex);
                        }
                    }
                });
            }
        }

        void clear() {
            mData.clear();
            notifyDataSetChanged();
        }

        int getSelect() {
            // -1 is reported as 0, so the status bar map uses position 0 when nothing is selected.
            return mIndex == -1 ? 0 : mIndex;
        }

        public APPMenuEntity.APPMenuBean getData(int position) {
            return mData.get(position);
        }
    }


    private void collectPolicyLog() {
        // Nothing is stored or uploaded when neither policy version is known or no user is stored.
        if (null == PolicyProviderHelper.privacyPolicyVersion && null == PolicyProviderHelper.servicePolicyVersion) return;
        ProtocolVersion item = null;
        UserInfoBean userInfo = SPFactory.createUserSP().getUser(UserInfoBean.class);
        if (userInfo == null) return;
        CommonSharedPreferences protocolCache = SPFactory.createCustomizeSP("acg_protocol");
        java.util.List<ProtocolVersion> protocolVersions = PolicyProviderHelper.getProtocolVersionList();
        // Each user has one entry, matched by user id as a string; a missing entry is appended and
        // an existing one gets the current versions.
        for (ProtocolVersion protocolVersion : protocolVersions) {
            if (protocolVersion.getUserId().equals(String.valueOf(userInfo.getId()))) {
                item = protocolVersion;
                break;
            }
        }
        if (item == null) {
            ProtocolVersion result = new ProtocolVersion();
            result.setUserId(String.valueOf(userInfo.getId()));
            result.setPrivacyProtocolVersion(PolicyProviderHelper.privacyPolicyVersion);
            result.setServeProtocolVersion(PolicyProviderHelper.servicePolicyVersion);
            protocolVersions.add(result);
        } else {
            item.setPrivacyProtocolVersion(PolicyProviderHelper.privacyPolicyVersion);
            item.setServeProtocolVersion(PolicyProviderHelper.servicePolicyVersion);
        }
        // The whole list is stored as JSON under "protocol" in the "acg_protocol" preferences
        // before the logs are uploaded.
        protocolCache.saveValue("protocol", new Gson().toJson(protocolVersions));
        // 163：服务政策，164：隐私政策
        switch (PolicyProviderHelper.policyType) {
            case UPDATE_ALL:
                uploadLog(String.valueOf(163));
                uploadLog(String.valueOf(164));
                break;
            case UPDATE_PRIVACY:
                uploadLog(String.valueOf(164));
                break;
            case UPDATE_SERVICE:
                uploadLog(String.valueOf(163));
                break;
            default:
                break;
        }


    }

    private void uploadLog(String point) {
        // AsyncTask.execute runs the upload off the main thread, one task after another on
        // AsyncTask's serial executor.
        AsyncTask.execute(() -> {
            new PolicyPresenter(this).collectPolicyLog(point);
        });
    }

    /**
     * An empty level string makes a menu visible to every user; otherwise the user's level must
     * appear as a substring, with levels 2 and 3 counted as the same.
     */
    private boolean checkUserLevelMenu(String menuLevels, int userLevel) {
        boolean result = false;
        if (TextUtils.isEmpty(menuLevels)) {
            result = true;
        } else {
            // Example: menu levels "1,3" are visible to users of level 1, 2 or 3, while "2" is
            // hidden from level 4.
            if (userLevel == 2 || userLevel == 3) {
                //团队特约 等于 特约
                result = menuLevels.contains("2") || menuLevels.contains("3");
            } else {
                result = menuLevels.contains(userLevel + "");
            }
        }
        return result;
    }
}
