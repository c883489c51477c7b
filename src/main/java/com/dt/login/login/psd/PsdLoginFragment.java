/*
 * Password login screen: the user enters a phone number and password, and a throttled button hands
 * "areaCode-number" and the password to LoginPresenter, which reports back through loginSuccess.
 * The areaCode field is shared state read by the +86 number formatter, the button-enabling check
 * and the login call, and is changed by the area-code event, the saved-number prefill and
 * showMobile. initView finds the views, wires the listeners and starts the enable check; initData
 * uses those views, registers for EventBus events and prefills the number. The static
 * PreLoginActivity.sIsAddAccount flag picks titles and toasts and is cleared after a successful
 * login.
 */
package com.dt.login.login.psd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.base.BaseFragment;
import com.dalverix.library.framework.widgets.AppToolBar;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.area.AreaSelectionActivity;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.eventbus.EventActionConfig;
import com.dt.login.eventbus.EventModel;
import com.dt.login.login.LoginActivity;
import com.dt.login.login.LoginPresenter;
import com.dt.login.password.PsdActivity;
import com.dt.login.prelogin.PreLoginActivity;
import com.dt.login.utils.InputHelper;
import com.dt.login.utils.LoginHelper;
import com.dt.login.web.WebActivityImpl;
import com.dt.login.widgets.CustomButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：手机号密码登录
 */
public class PsdLoginFragment extends BaseFragment<LoginPresenter> implements View.OnClickListener, PsdLoginView {
    public static final String MOBILE_KEY = "mobile";
    public static final String AREA_KEY = "area";
    private ImageEditText mMobile;
    private ImageEditText mPsd;
    private CustomButton mLoginBtn;
    /**
     * Starts as "+86"; only this code turns on number formatting and the 11-character minimum,
     * while every other code needs at least 7.
     */
    private String areaCode = "+86";
    private TextView mAreaCodeText;
    private TextView tv_server_agreement;
    private View tv_change_login_type;
    private View ll_normal_title;
    private View tv_add_title;

    /**
     * The arguments are read back in initData, where a non-empty mobile takes priority over the
     * saved number and an empty area falls back to the current areaCode.
     */
    public static PsdLoginFragment newInstance(String mobile, String area) {
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE_KEY, mobile);
        bundle.putString(AREA_KEY, area);
        PsdLoginFragment fragment = new PsdLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_user_fragment_psd_login;
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {

        ((TextView) findView(R.id.tv_forget_psd)).setOnClickListener(this);
        tv_server_agreement = (TextView) findView(R.id.tv_server_agreement);
        mMobile = ((ImageEditText) findView(R.id.edit_mobile));
        mPsd = ((ImageEditText) findView(R.id.edit_psd));
        mLoginBtn = ((CustomButton) findView(R.id.btn_login));
        mAreaCodeText = ((TextView) findView(R.id.tv_area_code));
        ll_normal_title = findView(R.id.ll_normal_title);
        tv_add_title = findView(R.id.tv_add_title);
        tv_change_login_type = findView(R.id.tv_change_login_type);
        ImageView tv_select_psd = ((ImageView) findView(R.id.tv_select_psd));
        AppToolBar toolBar = (AppToolBar) findView(R.id.toolbar);
        // 添加账号
        if (PreLoginActivity.sIsAddAccount) {
            toolBar.setVisibility(View.VISIBLE);
        }

        TextView tv_server_policy = (TextView) findView(R.id.tv_server_policy);
        tv_change_login_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a LoginActivity host can swap content; under any other activity this click
                // does nothing.
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).showContent();
                }

            }
        });

        // Both agreement links open WebActivityImpl with a fixed url extra and differ only in the
        // page passed.
        tv_server_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivityImpl.class);
                intent.putExtra("url", "https://wap.app.example/article/index?articleId=163&inviteCode=200001");
                startActivity(intent);
            }
        });

        tv_server_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivityImpl.class);
                intent.putExtra("url", "https://wap.app.example/article/index?articleId=164&inviteCode=200001");
                startActivity(intent);
            }
        });


        mMobile.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                mMobile.setText("");
            }
        });

        tv_select_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = mPsd.getEditText();
                // The caret position is saved before the input type changes and put back
                // afterwards, so toggling visibility leaves the caret where the user had it.
                int selectionStart = editText.getSelectionStart();
                // The check is against one value only, so any other input type, including the one
                // the layout starts with, switches to the 0x91 type first.
                if (editText.getInputType() != (0x91)) {//监听checkBox，即密文或明文，状态
                    editText.setInputType(0x91);//密码可见
                    tv_select_psd.setImageResource(R.mipmap.module_user_password_plaintext);
                } else {
                    editText.setInputType(0x81);//暗文
                    tv_select_psd.setImageResource(R.mipmap.module_user_psd_image);
                }
                editText.setSelection(selectionStart);
            }
        });

        mPsd.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                mPsd.setText("");
            }
        });

        mAreaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AreaSelectionActivity.class));
            }
        });

        mMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                startLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Formatting runs only for +86. Writing the formatted text back into the field
                // brings control through this watcher again, and the two branches tell that pass
                // apart from user typing by comparing against beforeString.
                if (TextUtils.equals(areaCode, "+86")) {
                    // This is the pass started by the setText below: the caret is restored, moved
                    // to the very end when it was within one character of it, and beforeString is
                    // cleared so the next user edit reaches the other branch. For example, with a
                    // 13-character formatted text and a caret at 12, the caret goes to 13.
                    if (TextUtils.equals(beforeString, mMobile.getText())) {
                        if (selectionStart >= beforeString.length() - 1) {
                            selectionStart = beforeString.length();
                        }
                        mMobile.getEditText().setSelection(selectionStart);
                        beforeString = "";
                    } else {
                        // beforeString starts as null, so the first change always lands here. If
                        // formatting changes nothing, returning early avoids a needless setText
                        // and a second pass.
                        selectionStart = mMobile.getEditText().getSelectionStart();
                        beforeString = InputHelper.inputMobile(charSequence.toString());
                        if (TextUtils.equals(charSequence, beforeString)) {
                            return;
                        }
                        mMobile.setText(beforeString);
                    }
                }
            }

            // State of the anonymous watcher, kept between callbacks; startLength is written but
            // not read by the shown code.
            String beforeString;
            int startLength;
            int selectionStart;

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // throttleFirst lets one click through and ignores further clicks for the next 2 seconds.
        // The number is sent as shown in the field, prefixed by the area code and a dash, for
        // example "+852-12345678".
        bindDisposable(RxView.clicks(mLoginBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getPresenter().loginWithPassword(areaCode + "-" + mMobile.getText(), mPsd.getText());
            }
        }));

        autoCanClick();
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        // Arguments come from newInstance; a passed-in mobile wins over the number saved under
        // "input_mobile".
        String mobile = getArguments().getString(MOBILE_KEY, "");
        String area = getArguments().getString(AREA_KEY, "");
        if (!TextUtils.isEmpty(mobile)) {
            showMobile(mobile, TextUtils.isEmpty(area) ? areaCode : area);
        } else {

            // 不是添加账号的时候才需要回填手机号
            if (!PreLoginActivity.sIsAddAccount) {
                String inputMobile = SPFactory.createDataSP().getValue("input_mobile", "");
                if (!TextUtils.isEmpty(inputMobile)) {
                    // A saved value without "+" is taken as a bare +86 number, and setting it runs
                    // it through the formatter like typed input.
                    if (!inputMobile.contains("+")) {
                        areaCode = "+86";
                        mAreaCodeText.setText(areaCode);
                        mMobile.setText(inputMobile);

                        mMobile.getEditText().setSelection(mMobile.getText().length());
                    } else {
                        // 带区号的格式为 "区号-手机号"
                        if (inputMobile.contains("-")) {
                            // For example, "+852-12345678" gives area "+852" and number
                            // "12345678"; a value with more than one dash, or none, prefills
                            // nothing.
                            String[] split = inputMobile.split("-");
                            if (split.length == 2) {
                                areaCode = split[0];
                                mAreaCodeText.setText(areaCode);
                                mMobile.setText(split[1]);
                                mMobile.getEditText().setSelection(mMobile.getText().length());
                            }
                        }
                    }

                }
            } else {

                // In add-account mode nothing is prefilled, and the normal title and the
                // switch-login-type link give way to the add-account title.
                ll_normal_title.setVisibility(View.GONE);
                tv_change_login_type.setVisibility(View.GONE);
                tv_add_title.setVisibility(View.VISIBLE);
            }
        }
    }

    private void autoCanClick() {
        // combineLatest emits only after both fields have emitted, and RxTextView.textChanges
        // emits the current text on subscribe, so the button state is set at once. areaCode is
        // read at each emission; onEvent's setText causes a new emission, so an area change
        // re-runs the check.
        bindDisposable(Observable.combineLatest(RxTextView.textChanges(mMobile.getEditText()), RxTextView.textChanges(mPsd.getEditText()), new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence charSequence, CharSequence charSequence2) throws Exception {
                Boolean aBoolean = false;
                if (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence2)) {
                    return aBoolean;
                }
                // Lengths are measured on the value InputHelper.getInputMobile derives, not on the
                // displayed text. For example, under +86 an 11-character value with password
                // "12345" stays disabled, and "123456" enables the button.
                String inputMobile = InputHelper.getInputMobile(charSequence);

                if (TextUtils.equals("+86", areaCode) && inputMobile.length() < 11) {
                    return aBoolean;
                }

                if (!TextUtils.equals("+86", areaCode) && inputMobile.length() < 7) {
                    return aBoolean;
                }

                if (charSequence2.length() >= 6) {
                    return true;
                }
                return aBoolean;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mLoginBtn.setEnabled(aBoolean);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // The forgot-password link opens PsdActivity with type "forget".
        if (view.getId() == R.id.tv_forget_psd) {
            Intent intent = new Intent(getActivity(), PsdActivity.class);
            intent.putExtra("type", "forget");
            getActivity().startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel model) {
        switch (model.action) {
            // 选择区号
            case EventActionConfig.AREA_CODE_EVENT:
                // Switching to +86 sets the limit to 13 and reformats the current number; any
                // other code sets it to 50 and converts the text with InputHelper.getInputMobile.
                areaCode = model.message;
                mAreaCodeText.setText(areaCode);

                if (TextUtils.equals("+86", areaCode)) {
                    mMobile.setMaxLength(13);
                    mMobile.setText(InputHelper.inputMobile(mMobile.getText()));
                } else {
                    mMobile.setMaxLength(50);
                    mMobile.setText(InputHelper.getInputMobile(mMobile.getText()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess(UserInfoBean entity) {
        // "login_mobiles" is a list of numbers, each ending in ";". Putting ";" in front of the
        // list makes every entry bounded on both sides, so only an exact number matches:
        // ";138;139;" does not contain ";13;".
        String mobileInfo = SPFactory.createDataSP().getValue("login_mobiles", "");
        if ((";" + mobileInfo).contains(";" + entity.getMobile() + ";")) {
            LoginHelper.loginWithBackTo(entity);
            if (PreLoginActivity.sIsAddAccount) {
                showToast(getResources().getString(R.string.module_user_login_success));
            } else {
                showToast(getResources().getString(R.string.module_user_back_login_success));
            }
            PreLoginActivity.sIsAddAccount = false;
        } else {
            // A new number is appended with its ";" before the login completes, so the next login
            // with it takes the returning-user branch.
            SPFactory.createDataSP().saveValue("login_mobiles", mobileInfo + entity.getMobile() + ";");
            LoginHelper.loginWithBackTo(entity);
            // In add-account mode both branches show the same success toast; the flag is then
            // cleared in both, so later logins use the normal toasts.
            if (PreLoginActivity.sIsAddAccount) {
                showToast(getResources().getString(R.string.module_user_login_success));
            } else {
                showToast(getResources().getString(R.string.module_user_first_login_success));
            }
            PreLoginActivity.sIsAddAccount = false;
        }
    }

    @Override
    public void showMobile(String mobile, String areaCode) {
        // Sets the area code and number only; the max length and formatting that onEvent applies
        // are not changed here.
        this.areaCode = areaCode;
        mAreaCodeText.setText(this.areaCode);
        mMobile.setText(mobile);

        mMobile.getEditText().setSelection(mMobile.getText().length());
    }

    @Override
    public String getMobile() {
        // Returns the text as displayed, including any formatting added under +86.
        return mMobile.getText();
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public void bindCoupon(String couponId, String value, String desc) {

    }
}
