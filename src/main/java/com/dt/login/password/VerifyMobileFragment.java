/*
 * Screen step that proves the user owns a mobile number before a password is set, changed or
 * reset. The number comes from the fragment arguments or, failing that, the stored user profile.
 * Tapping send or the voice option first runs the captcha check inherited from the base class, and
 * only its result triggers the presenter's SMS or voice request. The presenter then calls back
 * sendCodeSuccess to start a 60-second resend countdown, sendCodeFail to close the captcha dialog,
 * or checkCodeSuccess once the typed code is accepted, which hands the verified data to
 * PsdActivity for its next step.
 */
package com.dt.login.password;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.base.geetest.BaseGeetestFragment;
import com.dt.login.callback.GreetestCallBack;
import com.dt.login.entity.LoginResponse;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.help.CodeHelpActivity;
import com.dt.login.password.view.VerifyMobileView;
import com.dt.login.widgets.CustomButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 验证手机号
 */
public class VerifyMobileFragment extends BaseGeetestFragment<PsdPresenter> implements VerifyMobileView {

    /**
     * Argument key for the number; when the key is absent, initData falls back to the stored
     * user's mobile.
     */
    public static final String MOBILE_KEY = "mobile";
    private ImageEditText mEditCode;
    private CustomButton mConfirm;
    private View ll_send_code;
    private View ll_send_code_hint;
    private View ll_send_voice;
    /**
     * Starts empty and is filled in initData; sendCodeSuccess may later rewrite it with a +86-
     * prefix, and that rewritten value is what later code checks and the activity receive.
     */
    private String mobile = "";
    private TextView mSendCode;
    private TextView mSendCodeHint;

    public static VerifyMobileFragment newInstance(String mobile) {
        Bundle bundle = new Bundle();
        // Empty or null numbers are left out of the bundle so that the stored-profile fallback in
        // initData applies.
        if (!TextUtils.isEmpty(mobile)) {
            bundle.putString(MOBILE_KEY, mobile);
        }
        VerifyMobileFragment fragment = new VerifyMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_user_fragment_verify_mobile;
    }

    @Override
    public PsdPresenter initPresenter() {
        return new PsdPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mEditCode = (ImageEditText) findView(R.id.edit_code);
        mConfirm = (CustomButton) findView(R.id.btn_go_set);
        mSendCode = (TextView) findView(R.id.tv_send_code);
        mSendCodeHint = (TextView) findView(R.id.tv_send_code_hint);
        ll_send_code = findView(R.id.ll_send_code);
        ll_send_voice = findView(R.id.ll_send_voice);
        ll_send_code_hint = findView(R.id.ll_send_code_hint);
        TextView tv_code_help = (TextView) findView(R.id.tv_code_help);
        TextView tv_code_voice = (TextView) findView(R.id.tv_code_voice);
        tv_code_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CodeHelpActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("from", "forget_pwd");
                startActivity(intent);
            }
        });
        tv_code_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.getDoubleBtnDialog(getActivity())
                        .buildTitle("语音验证码")
                        .buildContent("我们将以电话形式告诉您验证码，请注意接听0833、0812等开头的来电")
                        .buildNegativeText("暂不接听")
                        .buildPositiveText("现在接听")
                        .isTint(true)
                        .setNegativeButton(new IDialogClick() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                            }
                        }).setPositiveButton(new IDialogClick() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.cancel();
                        // false selects the voice request once the captcha passes.
                        checkGeeTest(false);
                    }
                }).show();
            }
        });

        mEditCode.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                mEditCode.setText("");
            }
        });

        autoClick();

        // throttleFirst drops further taps within one second of an accepted tap, so a double tap
        // does not start two captcha checks.
        bindDisposable(RxView.clicks(mSendCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        checkGeeTest(true);
                    }
                }));

        //提交表单
        bindDisposable(RxView.clicks(mConfirm).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object aBoolean) {
                // Repeat taps within two seconds are dropped by the throttle; the code is checked
                // against the current number, which may already carry the +86- prefix.
                getPresenter().checkSetPsdVerifyCode(mobile, mEditCode.getText());
            }
        }));
    }

    //极验验证手机收取短信或语音
    private void checkGeeTest(final boolean isSms) {
        // The flag is captured so one captcha flow serves both channels; the challenge and
        // validate values from the captcha are forwarded along with the number.
        checkGeeTest(new GreetestCallBack() {
            @Override
            public void onGeeTestDialogResult(String challenge, String validate) {
                if (isSms) {
                    getPresenter().sendSMSCode(mobile, challenge, validate);
                } else {
                    getPresenter().sendVoiceCode(mobile, challenge, validate);
                }
            }
        });
    }

    @Override
    public void initData() {

        // The stored profile is read even when an argument is present, because it is evaluated as
        // the default value for getString.
        UserInfoBean userInfoBean = SPFactory.createUserSP().getUser(UserInfoBean.class);
        mobile = getArguments().getString(MOBILE_KEY, userInfoBean == null ? "" : userInfoBean.getMobile());
        // Voice codes are hidden for an empty number or for one with a + prefix other than +86-; a
        // bare number such as 123 keeps the option.
        if (TextUtils.isEmpty(mobile) || (mobile.contains("+") && !mobile.contains("+86-"))) {
            ll_send_voice.setVisibility(View.GONE);
        }

        // The static forget flag takes precedence; otherwise the host's fromType chooses between
        // set and change wording, and a host that is not PsdActivity keeps the layout's label.
        if (PsdActivity.sIsForgetPsd) {
            mConfirm.setText("去重置密码");
        } else if (getActivity() instanceof PsdActivity) {
            if (TextUtils.equals(((PsdActivity) getActivity()).fromType, "set")) {
                mConfirm.setText("去设置密码");
            } else {
                mConfirm.setText("去修改密码");
            }
        }
    }

    /**
     * 监听 输入框
     */
    private void autoClick() {
        bindDisposable(RxTextView.textChanges(mEditCode.getEditText())
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) {
                        // Confirm is enabled at four or more characters, e.g. 123 leaves it
                        // disabled and 1234 enables it.
                        return charSequence.length() >= 4;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) {
                        mConfirm.setEnabled(enabled);
                    }
                }));
    }

    /**
     * Countdown length in one-second ticks before a resend is allowed again.
     */
    private static final int MAX_COUNT_TIME = 60;

    //发送验证码成功
    @Override
    public void sendCodeSuccess(String s) {
        showSuccessDialog();
        showToast(getResources().getString(R.string.module_user_code_send_success));
        // Stays disabled until the countdown reaches zero.
        mSendCode.setEnabled(false);
        // Prefixing only when no + is present keeps repeated successes from stacking prefixes.
        if (!mobile.contains("+")) mobile = "+86-" + mobile;
        ll_send_code_hint.setVisibility(View.VISIBLE);
        mSendCodeHint.setVisibility(View.VISIBLE);
        // Dashes become spaces for display only, e.g. +86-123 is shown as +86 123, while mobile
        // itself keeps the dash.
        mSendCodeHint.setText(String.format(getString(R.string.module_user_send_code_hint), mobile.replace("-", " ")));
        // Ticks run on the io scheduler and are moved to the main thread before any view is
        // touched.
        bindDisposable(Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(MAX_COUNT_TIME)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        // Tick indices 0 to 59 map to 59 down to 0, so the first update after one
                        // second shows 59 and the last shows 0.
                        return MAX_COUNT_TIME - (aLong + 1);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // Zero is the last value take lets through, so the button is restored once
                        // per countdown.
                        if (count == 0) {
                            mSendCode.setTextColor(getResources().getColor(R.color.module_user_1161EE));
                            RxView.enabled(mSendCode).accept(true);
                            RxTextView.text(mSendCode).accept("获取验证码");
                            ll_send_code.setVisibility(View.VISIBLE);
                        } else {
                            RxTextView.text(mSendCode).accept(count + " 秒");
                            mSendCode.setTextColor(getResources().getColor(R.color.module_user_1161EE));
                        }
                    }
                }));
    }

    //验证码校验通过
    @Override
    public void checkCodeSuccess(LoginResponse.Entity entity, String verifyCode) {
        // The verified number, step code, token and code are stored on the activity before
        // nextShow so the next step can read them; with any other host nothing happens.
        if (getActivity() instanceof PsdActivity) {
            ((PsdActivity) getActivity()).mobile = mobile;
            ((PsdActivity) getActivity()).stepCode = entity.stepCode;
            ((PsdActivity) getActivity()).stepCodeToken = entity.stepCodeToken;
            ((PsdActivity) getActivity()).verifyCode = verifyCode;
            ((PsdActivity) getActivity()).nextShow("confirm");
        }
    }

    //发送验证码失败
    @Override
    public void sendCodeFail() {
        // Only the captcha dialog is closed here; no countdown is started.
        dismissGeetestDlg();
    }


}
