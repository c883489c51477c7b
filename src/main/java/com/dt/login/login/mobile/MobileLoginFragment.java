/*
 * Drives phone-number sign-in with a one-time code. Sending a code, by SMS or by voice, first
 * passes the base class's Geetest check and then asks the presenter to send it. A reported success
 * starts a 60-second countdown that locks the send button. Two reactive validators enable the send
 * and login buttons from the typed number and code. areaCode and isSendCode are shared by all of
 * these, and areaCode changes through the area-selection event, saved input or showMobile. The
 * presenter reports back through loginSuccess, bindCoupon and showMobile.
 */
package com.dt.login.login.mobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.area.AreaSelectionActivity;
import com.dt.login.base.geetest.BaseGeetestFragment;
import com.dt.login.callback.GreetestCallBack;
import com.dt.login.coupon.BindCouponCodeActivity;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.eventbus.EventActionConfig;
import com.dt.login.eventbus.EventModel;
import com.dt.login.help.CodeHelpActivity;
import com.dt.login.login.LoginActivity;
import com.dt.login.login.LoginPresenter;
import com.dt.login.prelogin.PreLoginActivity;
import com.dt.login.utils.InputHelper;
import com.dt.login.utils.LoginHelper;
import com.dt.login.web.WebActivityImpl;
import com.dt.login.widgets.CustomButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 手机号登录Fragment
 */
public class MobileLoginFragment extends BaseGeetestFragment<LoginPresenter> implements MobileLoginView {

    /**
     * Countdown length in seconds; the interval in sendCodeSuccess takes this many ticks, which
     * map to the labels 59 down to 0.
     */
    private static final int MAX_COUNT_TIME = 60;

    private TextView mAreaCodeText, tv_server_agreement;
    private CustomButton mLoginBtn;
    private LinearLayout ll_code_help;
    private View ll_send_voice;
    private TextView mSendCode;
    private ImageEditText mMobile, mCode;

    /**
     * Read each time the number is validated, formatted or sent. "+86" turns on typing-time
     * formatting and an 11-digit minimum; any other code needs at least 7 digits.
     */
    private String areaCode = "+86";

    /**
     * True while the resend countdown runs, so that typing cannot re-enable the send button early;
     * it is cleared only when the countdown reaches 0.
     */
    private boolean isSendCode = false;

    @Override
    public String getMobile() {
        // Returns the field text as displayed, including any formatting the +86 watcher has
        // applied.
        return mMobile.getText();
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * The fragment takes no arguments, so the bundle stays empty.
     */
    public static MobileLoginFragment newInstance() {
        Bundle args = new Bundle();
        MobileLoginFragment fragment = new MobileLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_user_fragment_mobile_login;
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }


    /**
     * Looks up the views, wires the click handlers, and then starts the two validators that drive
     * button state.
     */
    @Override
    public void initView() {
        super.initView();
        tv_server_agreement = (TextView) findView(R.id.tv_server_agreement);
        mMobile = (ImageEditText) findView(R.id.edit_mobile);
        mCode = (ImageEditText) findView(R.id.edit_code);
        mLoginBtn = (CustomButton) findView(R.id.btn_login);
        mAreaCodeText = (TextView) findView(R.id.tv_area_code);
        mSendCode = (TextView) findView(R.id.tv_send_code);
        ll_code_help = (LinearLayout) findView(R.id.ll_code_help);
        ll_send_voice = findView(R.id.ll_send_voice);

        TextView tv_server_policy = (TextView) findView(R.id.tv_server_policy);

        TextView tvUserAgreement = (TextView) findView(R.id.tv_module_user_login_forAccount);
        // Switches to password login only when the host is a LoginActivity; under any other host
        // the tap does nothing.
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TO 密码登录
                if (getActivity() instanceof LoginActivity) {
                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    loginActivity.showContent();
                }
            }
        });

        tv_server_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用户服务协议
                Intent intent = new Intent(getActivity(), WebActivityImpl.class);
                intent.putExtra("url", "https://wap.example/article/index?articleId=163&inviteCode=200001");
                startActivity(intent);
            }
        });
        tv_server_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐私政策
                Intent intent = new Intent(getActivity(), WebActivityImpl.class);
                intent.putExtra("url", "https://wap.example/article/index?articleId=164&inviteCode=200001");
                startActivity(intent);
            }
        });


        TextView tv_code_help = (TextView) findView(R.id.tv_code_help);
        TextView tv_code_voice = (TextView) findView(R.id.tv_code_voice);
        tv_code_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //接收不到短信
                Intent intent = new Intent(getActivity(), CodeHelpActivity.class);
                // Sends the area code and the unformatted number joined by "-", e.g. "+86-"
                // followed by the number without the watcher's formatting.
                intent.putExtra("mobile", areaCode + "-" + InputHelper.getInputMobile(mMobile.getText()));
                startActivity(intent);
            }
        });

        tv_code_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出窗口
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
                        })
                        .setPositiveButton(new IDialogClick() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                                //进行验证
                                checkGeeTest(false);
                            }
                        }).show();
            }
        });

        // The clear button empties the field. The text change then flows into both validators and
        // disables the buttons again.
        mMobile.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                mMobile.setText("");
            }
        });

        mCode.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                mCode.setText("");
            }
        });

        mAreaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AreaSelectionActivity.class));
            }
        });

        // Reformats the number while it is typed. This applies only when the area code is +86.
        mMobile.addTextChangedListener(new TextWatcher() {
            int startLength;
            int selectionStart;
            String beforeString;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                startLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Numbers under other area codes are left exactly as typed.
                if (!TextUtils.equals(areaCode, "+86")) {
                    return;
                }
                // The setText below fires this watcher a second time. When the text now equals the
                // string just set, only the cursor is restored, clamped to the end if it sat at or
                // past the last character. beforeString is then cleared so that the next real edit
                // is not mistaken for this echo.
                if (TextUtils.equals(beforeString, mMobile.getText())) {
                    if (selectionStart >= beforeString.length() - 1) {
                        selectionStart = beforeString.length();
                    }
                    mMobile.getEditText().setSelection(selectionStart);
                    beforeString = "";
                    return;
                }
                // Saves the cursor position before the text is replaced, so that the echo pass
                // above can put it back.
                selectionStart = mMobile.getEditText().getSelectionStart();

                beforeString = InputHelper.inputMobile(s.toString());

                // If formatting changes nothing, the text is not set again. This ends the
                // watcher's re-entry.
                if (TextUtils.equals(s, beforeString)) {
                    return;
                }
                mMobile.setText(beforeString);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Taps within 2 seconds of an accepted one are dropped. The number goes out as displayed,
        // prefixed with the area code and "-", together with the typed code.
        bindDisposable(RxView.clicks(mLoginBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        getPresenter()
                                .loginWithMobileCode(areaCode + "-"
                                        + mMobile.getText(), mCode.getText());
                    }
                }));

        // Only one tap per second gets through. Each accepted tap starts the Geetest check for an
        // SMS code.
        bindDisposable(RxView.clicks(mSendCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        checkGeeTest(true);
                    }
                }));

        //监听输入手机号是否满足条件，才可以点击发送验证码
        autoSendClick();

        //监听输入手机号与验证码，决定是否可以登录
        autoCanClick();
    }

    /**
     * Hands a callback to the base class's Geetest check. Once the check yields a challenge and a
     * validate value, it sends an SMS code or a voice code for the area code and number current at
     * that moment.
     */
    private void checkGeeTest(boolean isSms) {
        checkGeeTest(new GreetestCallBack() {
            @Override
            public void onGeeTestDialogResult(String geeChallenge, String geeValidate) {
                if (isSms) {
                    //发送验证码
                    getPresenter().
                            sendSMSCode(areaCode,
                                    mMobile.getText(),
                                    geeChallenge,
                                    geeValidate);

                } else {
                    //发送语音验证码
                    getPresenter().
                            sendVoiceCode(areaCode,
                                    mMobile.getText(),
                                    geeChallenge,
                                    geeValidate);
                }
            }
        });
    }


    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        if (!PreLoginActivity.sIsAddAccount) {
            String mobile = SPFactory.createDataSP().getValue("input_mobile", "");
            if (!TextUtils.isEmpty(mobile)) {
                if (!mobile.contains("+")) {
                    areaCode = "+86";
                    mAreaCodeText.setText(areaCode);
                    mMobile.setText(mobile);
                    // Puts the cursor at the end of the restored number.
                    mMobile.getEditText().setSelection(mMobile.getText().length());
                } else {
                    //带有区号 按"-"拆分
                    if (mobile.contains("-")) {
                        String[] mobiles = mobile.split("-");
                        if (mobiles.length == 2) {
                            areaCode = mobiles[0];
                            mAreaCodeText.setText(areaCode);
                            mMobile.setText(mobiles[1]);
                            mMobile.getEditText().setSelection(mMobile.getText().length());
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the code picked in AreaSelectionActivity on the main thread and reshapes the number
     * field to match it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel eventModel) {
        if (eventModel.action == EventActionConfig.AREA_CODE_EVENT) {
            areaCode = eventModel.message;
            mAreaCodeText.setText(areaCode);
            if (TextUtils.equals("+86", areaCode)) {
                // 13 characters leaves room for the formatted 11-digit +86 number. The text is
                // reformatted, and setting it also re-runs both validators under the new area
                // code.
                mMobile.setMaxLength(13);
                mMobile.setText(InputHelper.inputMobile(mMobile.getText()));
                //若为+86，展示语音验证码入口
                ll_send_voice.setVisibility(View.VISIBLE);
                mMobile.getEditText().setSelection(mMobile.getText().length());
            } else {
                // Other codes get up to 50 characters, lose the voice-code entry, and have their
                // text reduced by InputHelper.getInputMobile.
                mMobile.setMaxLength(50);
                ll_send_voice.setVisibility(View.GONE);
                mMobile.setText(InputHelper.getInputMobile(mMobile.getText()));
                mMobile.getEditText().setSelection(mMobile.getText().length());
            }
        }
    }

    /**
     * The button starts disabled. It is enabled again only from the number-field text stream,
     * which checkMobileTOSend evaluates on each change.
     */
    private void autoSendClick() {
        mSendCode.setEnabled(false);
        bindDisposable(RxTextView.textChanges(mMobile.getEditText()).
                map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) {

                        return checkMobileTOSend(charSequence);
                    }
                }).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // While the countdown runs, validation leaves the button alone, so it
                        // stays locked.
                        if (isSendCode) {
                            return;
                        }
                        if (aBoolean) {
                            mSendCode.setTextColor(getResources().getColor(R.color.module_user_1161EE));
                            mSendCode.setBackgroundResource(R.drawable.module_user_shape_stoke_0_5__blue);
                            mSendCode.setEnabled(true);
                        } else {
                            mSendCode.setBackgroundResource(R.drawable.module_user_shape_gray_22_5);
                            mSendCode.setTextColor(getResources().getColor(R.color.module_user_text_color_999));
                            mSendCode.setEnabled(false);
                        }
                    }
                }));
    }

    /**
     * Judges the number returned by InputHelper.getInputMobile. Under +86 it must be at least 11
     * characters, so 10 gives false and 11 gives true. Under any other code it needs at least 7,
     * so 6 gives false.
     */
    private boolean checkMobileTOSend(CharSequence charSequence) {
        String mobile = InputHelper.getInputMobile(charSequence);
        if (TextUtils.equals("+86", areaCode) && mobile.length() < 11) {
            return false;
        }
        if (TextUtils.equals("+86", areaCode) || mobile.length() >= 7) {
            return true;
        }
        return false;
    }

    /**
     * combineLatest emits only after both fields have produced a value, then again on each change
     * to either. areaCode is read at emission time, so an area change takes effect here only
     * because onEvent resets the number text.
     */
    private void autoCanClick() {
        bindDisposable(Observable.combineLatest(RxTextView.textChanges(mMobile.getEditText()),
                RxTextView.textChanges(mCode.getEditText()),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence phone, CharSequence password) {
                        // An empty number or empty code always disables login, before any length
                        // rule applies.
                        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                            return false;
                        }

                        String mobile = InputHelper.getInputMobile(phone);
                        if (TextUtils.equals("+86", areaCode) && mobile.length() < 11) {
                            return false;
                        }
                        if (!TextUtils.equals("+86", areaCode) && mobile.length() < 7) {
                            return false;
                        }
                        //验证码不少于4位且手机号满足条件时
                        return password.length() >= 4;
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                mLoginBtn.setEnabled(aBoolean);
            }
        }));
    }

    @Override
    public void sendCodeSuccess(String response) {
        // A null response is treated as a failed send. The Geetest dialog is closed and no
        // countdown starts.
        if (response == null) {
            dismissGeetestDlg();
            return;
        }
        showSuccessDialog();
        showToast(getResources().getString(R.string.module_user_code_send_success));
        // The button is locked and isSendCode is set before the countdown starts, so that the
        // validator cannot unlock it in between.
        mSendCode.setEnabled(false);
        isSendCode = true;
        mCode.getEditText().setFocusable(true);
        mCode.getEditText().setFocusableInTouchMode(true);
        mCode.getEditText().requestFocus();
        // Keeps the soft keyboard open for the focused code field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Ticks run on the io scheduler, and only their results are handled on the main thread,
        // where the views are touched. Tick 0 arrives after one second and maps to 60 - (0 + 1) =
        // 59. Tick 59 arrives at 60 seconds and maps to 0.
        bindDisposable(Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(MAX_COUNT_TIME)
                .map(new Function<Long, Long>() {
                    @Override public Long apply(Long aLong) {
                        return (MAX_COUNT_TIME - (aLong + 1));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override public void accept(Long time) throws Exception {
                        // At 0 the lock is released, and the button state is recomputed from the
                        // current number rather than simply enabled. The label is restored and the
                        // help link is shown.
                        if (time == 0) {
                            isSendCode = false;
                            if (checkMobileTOSend(mMobile.getText())) {
                                mSendCode.setBackgroundResource(R.drawable.module_user_shape_stoke_0_5__blue);
                                mSendCode.setTextColor(getResources().getColor(R.color.module_user_1161EE));
                                RxView.enabled(mSendCode).accept(true);
                            } else {
                                mSendCode.setBackgroundResource(R.drawable.module_user_shape_gray_22_5);
                                mSendCode.setTextColor(getResources().getColor(R.color.module_user_text_color_999));
                                RxView.enabled(mSendCode).accept(false);
                            }
                            RxTextView.text(mSendCode).accept("获取验证码");
                            ll_code_help.setVisibility(View.VISIBLE);
                        } else {
                            // Shows the remaining seconds and keeps the active colour during the
                            // countdown.
                            RxTextView.text(mSendCode).accept(time + " 秒");
                            mSendCode.setTextColor(getResources().getColor(R.color.module_user_1161EE));
                        }
                    }
                }));

    }

    @Override
    public void sendVoiceCodeSuccess(String response) {
    }

    /**
     * Passes the step values and the number on to the coupon-binding screen.
     */
    @Override
    public void bindCoupon(String mobile, String step_code, String step_code_token) {
        Intent intent = new Intent(getActivity(), BindCouponCodeActivity.class);
        intent.putExtra("step_code",step_code);
        intent.putExtra("step_code_token",step_code_token);
        intent.putExtra("mobile",mobile);
        startActivity(intent);
    }

    /**
     * Stored numbers are joined as "a;b;" with a trailing ";". Prefixing ";" lets each entry match
     * whole as ";number;". Stored "111;222;" gives ";111;222;", which contains ";222;" but not
     * ";22;". A first login appends "number;". In add-account mode both branches show the same
     * toast, and both clear the flag afterwards.
     */
    @Override
    public void loginSuccess(UserInfoBean bean) {
        //登录成功
        String mobiles = SPFactory.createDataSP().getValue("login_mobiles", "");
        //包含此手机号 则表示登录过
        if ((";" + mobiles).contains(";" + bean.getMobile() + ";")) {
            LoginHelper.loginWithBackTo(bean);
            showToast(PreLoginActivity.sIsAddAccount ? getResources().getString(R.string.module_user_login_success) : getResources().getString(R.string.module_user_back_login_success));
            PreLoginActivity.sIsAddAccount = false;
        } else {
            //保存手机号
            SPFactory.createDataSP().saveValue("login_mobiles", mobiles + bean.getMobile() + ";");
            LoginHelper.loginWithBackTo(bean);
            showToast(PreLoginActivity.sIsAddAccount ?
                    getResources().getString(R.string.module_user_login_success) : getResources().getString(R.string.module_user_first_login_success));
            PreLoginActivity.sIsAddAccount = false;
        }
    }

    /**
     * Applies a number and area code supplied by the presenter, with the cursor at the end.
     */
    @Override
    public void showMobile(String mobile, String areaCode) {
        this.areaCode = areaCode;
        mAreaCodeText.setText(this.areaCode);
        mMobile.setText(mobile);
        mMobile.getEditText().setSelection(mMobile.getText().length());
    }


}
