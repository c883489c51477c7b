/*
 * Hosts the login screen, keeping a code-login fragment and a password-login fragment in one
 * container and switching between them. initData reads the starting mode and the add-account flag
 * from the intent and shows the first fragment. Outside the add-account flow, it runs a two-step
 * agreement dialog chain while the "isFirstInstaller" preference is still empty. showContent()
 * flips showType and reuses fragments that were already added, hiding the visible one, so the
 * number and area code from the code-login fragment carry over to the password fragment. The
 * add-account state lives in the static PreLoginActivity.sIsAddAccount.
 */
package com.dt.login.login;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.base.IPresenter;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.login.mobile.MobileLoginFragment;
import com.dt.login.login.psd.PsdLoginFragment;
import com.dt.login.prelogin.PreLoginActivity;
import com.dt.login.utils.LoginHelper;

@Route(path = "/login/login")
public class LoginActivity extends BaseActivity{

    /**
     * Intent extra key for the starting mode; only MOBILE_LOGIN or PSD_LOGIN show a fragment, and
     * any other value makes showContent(int) commit nothing.
     */
    public static final String FORM_TYPE = "type";
    /**
     * Intent extra key read into isCanCodeLogin, which becomes true when the extra is absent.
     */
    public static final String CAN_CODE_LOGIN = "can_code_login";
    public static final int MOBILE_LOGIN = 1;//第一次显示验证码登录
    public static final int PSD_LOGIN = 3; //第一次显示密码登录
    /**
     * Compared with == against the whole flags value, so the add-account path is taken only when
     * the flags equal exactly 16 with no other bit set.
     */
    public static final int ACCOUNT_ADD_FLAG = 16;//添加账号时的 intent flag

    /**
     * Stays -1 until initData runs, then holds the mode last chosen, which the toggle reads.
     */
    private int showType = -1;
    private boolean isCanCodeLogin = true;
    private MobileLoginFragment mobileLoginFragment;
    private PsdLoginFragment psdLoginFragment;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this);
        return R.layout.module_user_activity_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reset first because the static field outlives this activity; a true value left over from
        // an earlier add-account run would otherwise skip the agreement check.
        PreLoginActivity.sIsAddAccount = false;
        // A missing extra defaults to code login.
        showType = getIntent().getIntExtra(FORM_TYPE, MOBILE_LOGIN);
        isCanCodeLogin = getIntent().getBooleanExtra(CAN_CODE_LOGIN, true);

        if (getIntent().getFlags() == ACCOUNT_ADD_FLAG) {
            PreLoginActivity.sIsAddAccount = true;
        }
        showContent(showType);

        //非添加账号流程时，首次安装弹出隐私协议
        if (!PreLoginActivity.sIsAddAccount) {
            UIStackHelper.getInstance().popToFirst(LoginActivity.class);
            String isFirstInstaller = SPFactory.createOtherSP().getValue("isFirstInstaller");
            // The dialogs run while the stored value equals the empty string; both accept paths
            // below store "false", so this check fails on later launches.
            if ("".equals(isFirstInstaller)) {
                //弹出隐私协议
                LoginHelper.showLoginAgreement(this, new IDialogClick() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.cancel();
                        //第二次隐私协议弹窗
                        LoginHelper.showNextAgreement(LoginActivity.this, new IDialogClick() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                                // Nothing is saved on this path, so the agreement is offered again
                                // on the next launch.
                                UIStackHelper.getInstance().popAll();//关闭所有activity，退出app
                            }
                        }, new IDialogClick() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                                // Same pair of writes as the direct-accept path, so both routes
                                // leave identical stored state.
                                SPFactory.createOtherSP().saveValue("isFirstInstaller", "false");
                                SPFactory.createOtherSP().saveValue("protocol_status", "0");
                            }
                        });
                    }
                }, new IDialogClick() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.cancel();
                        SPFactory.createOtherSP().saveValue("isFirstInstaller", "false");
                        SPFactory.createOtherSP().saveValue("protocol_status", "0");
                    }
                });
            }
        }
    }

    /**
     * 切换登录fragment
     *
     * @param type 需要显示的页面类型
     */
    private void showContent(int type) {
        // Only the two known types are handled; any other value does nothing.
        if (type == MOBILE_LOGIN) {
            //显示手机号码登录
            FragmentTransaction fragmentTransaction = getFragmentTransaction();
            if (psdLoginFragment != null && psdLoginFragment.isVisible()) {
                fragmentTransaction.hide(psdLoginFragment);
            }
            if (mobileLoginFragment != null) {
                // Reuses the existing instance and keeps whatever number it already holds, so
                // input typed before a switch is preserved.
                mobileLoginFragment.showMobile(mobileLoginFragment.getMobile(), mobileLoginFragment.getAreaCode());
                fragmentTransaction.show(mobileLoginFragment);
                if (psdLoginFragment != null && psdLoginFragment.isVisible()) {
                    fragmentTransaction.hide(psdLoginFragment);
                }
            } else {
                // The fragment is created and added only the first time; later calls switch with
                // show/hide instead of adding a second copy.
                mobileLoginFragment = MobileLoginFragment.newInstance();
                fragmentTransaction.add(R.id.frame_container, mobileLoginFragment);
            }
            // Lets the switch commit even after the activity's state was saved, at the cost of
            // that change being lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else if (type == PSD_LOGIN) {
            //显示密码登录
            FragmentTransaction fragmentTransaction = getFragmentTransaction();
            if (mobileLoginFragment != null && mobileLoginFragment.isVisible()) {
                fragmentTransaction.hide(mobileLoginFragment);
            }
            if (psdLoginFragment != null) {
                // Copies the code-login fragment's current number and area code into the existing
                // password fragment.
                psdLoginFragment.showMobile(mobileLoginFragment.getMobile(), mobileLoginFragment.getAreaCode());
                fragmentTransaction.show(psdLoginFragment);
            } else {
                // Stays empty when no code-login fragment exists yet, for example when the
                // activity started with PSD_LOGIN.
                String mobile = "";
                String areaCode = "";
                if (mobileLoginFragment != null) {
                    mobile = mobileLoginFragment.getMobile();
                    areaCode = mobileLoginFragment.getAreaCode();
                }
                psdLoginFragment = PsdLoginFragment.newInstance(mobile, areaCode);
                fragmentTransaction.add(R.id.frame_container, psdLoginFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Any value other than MOBILE_LOGIN, including -1 or an unknown extra, switches to code login;
     * for example, showType 1 becomes 3 and shows the password fragment.
     */
    public void showContent() {
        if (showType == MOBILE_LOGIN) {
            showType = PSD_LOGIN;
        } else {
            showType = MOBILE_LOGIN;
        }

        showContent(showType);
    }

    @Override
    public void initView() {

    }

    @Override
    public IPresenter initPresenter() {
        // The activity only hosts the two fragments, so it creates no presenter.
        return null;
    }

}
