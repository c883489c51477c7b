package com.dt.login.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.AESEncryptUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.user.UserSharedPreferences;
import com.dt.login.R;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.web.WebActivityImpl;

import java.util.List;

/**
 * 登录相关工具
 * The login success path shared by every way in (code, password, invite code, reset), the mobile
 * encryption the login requests send, and the first-install agreement dialogs.
 */
public class LoginHelper {

    //用户服务协议
    private static final String SERVER_AGREEMENT_URL = "https://wap.example/article/index?articleId=163&inviteCode=200001";
    //隐私政策
    private static final String SERVER_POLICY_URL = "https://wap.example/article/index?articleId=164&inviteCode=200001";
    //主页，在 app 中
    private static final String MAIN_ACTIVITY = "com.allanex.abm.ui.MainActivity";

    /**
     * 登录成功：保存登录信息并回到主页
     * Stores the token and the user, marks the user logged in, puts the account into the account
     * list (replacing the entry with the same id), remembers the mobile for the next login form,
     * then starts the main page and closes every open screen, login screens included.
     */
    public static void loginWithBackTo(UserInfoBean bean) {
        UserSharedPreferences userSP = SPFactory.createUserSP();
        userSP.saveToken(bean.getToken());
        userSP.saveUser(bean);
        userSP.setIsLogin(true);

        List<UserInfoBean> accounts = userSP.getAccounts(UserInfoBean.class);
        int index = -1;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getId() == bean.getId()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            accounts.set(index, bean);
        } else {
            accounts.add(bean);
        }
        userSP.saveAccounts(accounts);

        SPFactory.createDataSP().saveValue("input_mobile", bean.getMobile());

        Activity activity = UIStackHelper.getInstance().getLastActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        activity.startActivity(intent);
        UIStackHelper.getInstance().popAll();
    }

    /**
     * 手机号加密，格式为 "区号-手机号"，例如 "+86-13800000000"
     */
    public static String getAESMobile(String mobile) throws Exception {
        return AESEncryptUtil.encrypt(mobile);
    }

    /**
     * 首次安装：用户协议与隐私政策
     *
     * @param disagree 不同意
     * @param agree    同意
     */
    public static void showLoginAgreement(Activity activity, IDialogClick disagree, IDialogClick agree) {
        showAgreement(activity, R.string.module_user_agreement_title, R.string.module_user_agreement_content,
                R.string.module_user_disagree, disagree, agree);
    }

    /**
     * 不同意后再次确认
     *
     * @param exit  不同意并退出
     * @param agree 同意
     */
    public static void showNextAgreement(Activity activity, IDialogClick exit, IDialogClick agree) {
        showAgreement(activity, R.string.module_user_agreement_next_title, R.string.module_user_agreement_next_content,
                R.string.module_user_disagree_exit, exit, agree);
    }

    /**
     * Cannot be cancelled: it closes only through one of its two buttons.
     */
    private static void showAgreement(Activity activity, int title, int content, int negativeText,
                                      IDialogClick negative, IDialogClick agree) {
        DialogFactory.getDoubleBtnDialog(activity)
                .buildTitle(activity.getString(title))
                .buildContent(getAgreementContent(activity, content))
                .buildNegativeText(activity.getString(negativeText))
                .buildPositiveText(activity.getString(R.string.module_user_agree))
                .buildCanCancel(false)
                .isTint(true)
                .setNegativeButton(negative)
                .setPositiveButton(agree)
                .show();
    }

    /**
     * The 《用户服务协议》 and 《隐私政策》 in the text open their web pages.
     */
    private static SpannableString getAgreementContent(Activity activity, int resId) {
        String content = activity.getString(resId);
        SpannableString spannable = new SpannableString(content);
        setLink(activity, spannable, content, "《用户服务协议》", SERVER_AGREEMENT_URL);
        setLink(activity, spannable, content, "《隐私政策》", SERVER_POLICY_URL);
        return spannable;
    }

    private static void setLink(final Activity activity, SpannableString spannable, String content, String name, final String url) {
        int start = content.indexOf(name);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivityImpl.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
