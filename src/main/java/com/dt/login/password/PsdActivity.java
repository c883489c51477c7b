/*
 * Hosts the password screens in one container and switches between them by step name. fromType,
 * read from the "type" extra, picks the first screen and decides whether this is the
 * forget-password flow. The public fields carry the phone number and the verification results
 * between fragments, which read them through getActivity().
 */
package com.dt.login.password;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dt.login.R;

@Route(path = "/login/password")
public class PsdActivity extends BaseActivity<PsdPresenter> {

    public static final String FROM_TYPE = "type";  //  类型

    public static final String SET_PSD_VERIFY = "set";  //  设置密码 验证
    public static final String CONFIRM_PSD = "confirm"; //  设置密码
    public static final String FORGET_PSD = "forget";   //  忘记密码 输入手机
    public static final String CHANGE_PSD_VERIFY = "change";    //  修改密码 验证手机
    /**
     * Static, so fragments can read it without a reference to the activity. Each initData
     * recomputes it from fromType, and it keeps its value after the activity ends.
     */
    public static boolean sIsForgetPsd = false;


    //  相关参数
    public String fromType = FORGET_PSD;  //  来源类型
    /**
     * Must be set before nextShow(SET_PSD_VERIFY) or nextShow(CHANGE_PSD_VERIFY), because its
     * value at that moment is handed to VerifyMobileFragment.newInstance.
     */
    public String mobile;               //  手机号
    public String verifyCode;           //  验证码
    public String stepCodeToken;
    public String stepCode;

    @Override
    public PsdPresenter initPresenter() {
        return new PsdPresenter(this);
    }

    @Override
    public void initView() {

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, or no "type" key, the flow starts at phone input as a
            // forget-password flow.
            fromType = bundle.getString(FROM_TYPE, FORGET_PSD);
        }

        sIsForgetPsd = TextUtils.equals(FORGET_PSD, fromType);

        nextShow(fromType);

    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this);
        return R.layout.module_user_activity_container;
    }

    /**
     * Adds the fragment for the given step to the container. A name outside the four constants
     * matches no case, so nothing is added.
     */
    public void nextShow(String show) {
        //  验证码
        switch (show) {
            case SET_PSD_VERIFY:    //  设置密码 验证码
            case CHANGE_PSD_VERIFY: //  修改密码 验证码
                addFragment(R.id.frame_container, VerifyMobileFragment.newInstance(mobile));
                break;
            case FORGET_PSD:        //  忘记密码 输入手机
                addFragment(R.id.frame_container, InputMobileFragment.newInstance());
                break;
            case CONFIRM_PSD:       //  设置密码 确认
                addFragment(R.id.frame_container, SetPsdFragment.newInstance());
                break;
        }
    }

}
