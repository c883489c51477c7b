/*
 * Collects a phone number for the password flow, asks the presenter whether that number is
 * registered, and on a yes passes it to PsdActivity for the verification step. The area code is
 * kept in areaCode and starts as "+86". Tapping the area-code label opens AreaSelectionActivity,
 * and the chosen code arrives later as an AREA_CODE_EVENT on EventBus. The reformatting watcher
 * and the RxBinding stream that enables the confirm button both read areaCode at each text change,
 * so the length and formatting rules always follow the current region.
 */
package com.dt.login.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalverix.library.framework.base.BaseFragment;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dt.login.R;
import com.dt.login.area.AreaSelectionActivity;
import com.dt.login.eventbus.EventActionConfig;
import com.dt.login.eventbus.EventModel;
import com.dt.login.password.view.InputMobileView;
import com.dt.login.utils.InputHelper;
import com.dt.login.widgets.CustomButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class InputMobileFragment extends BaseFragment<PsdPresenter> implements InputMobileView {

    private ImageEditText mMobile;
    private CustomButton mConfirm;
    private TextView mAreaCodeText;

    /**
     * Only the exact string "+86" turns on reformatting in the watcher, the 11-character minimum
     * and the 13-character limit set in onEvent. Any other code uses the 7-character minimum and
     * the 50-character limit.
     */
    private String areaCode = "+86";

    public static InputMobileFragment newInstance() {
        Bundle args = new Bundle();
        InputMobileFragment fragment = new InputMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_user_fragment_input_mobile;
    }

    @Override
    public PsdPresenter initPresenter() {
        return new PsdPresenter(this);
    }

    @Override
    public void initView() {
        mMobile = (ImageEditText) findView(R.id.edit_mobile);
        mConfirm = (CustomButton) findView(R.id.btn_confirm);
        mAreaCodeText = (TextView) findView(R.id.tv_area_code);

        mAreaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen code does not come back as an activity result but through onEvent.
                // That only works because initData has already registered this fragment on
                // EventBus.
                startActivity(new Intent(getActivity(), AreaSelectionActivity.class));
            }
        });

        //  +86 时按手机号格式重排输入内容，并保持光标位置
        mMobile.addTextChangedListener(new TextWatcher() {
            int startLength, selectionStart;
            // beforeString holds the last text this watcher wrote, and selectionStart holds the
            // caret position before that write. Together they let the watcher recognise its own
            // setText call.
            String beforeString;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                startLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.equals(areaCode, "+86")) {
                    if (TextUtils.equals(beforeString, mMobile.getText())) {
                        // Reached when the callback was set off by the setText below. The caret
                        // stays where it was unless it sat at or past the next-to-last character,
                        // in which case it moves to the end. For example, with reformatted text of
                        // length 9, a caret at 5 stays at 5 and a caret at 8 goes to 9.
                        selectionStart = selectionStart >= beforeString.length() - 1 ? beforeString.length() : selectionStart;
                        mMobile.getEditText().setSelection(selectionStart);
                        // Clearing it makes the next user edit take the reformatting path instead
                        // of matching here.
                        beforeString = "";
                        return;
                    }
                    selectionStart = mMobile.getEditText().getSelectionStart();
                    beforeString = InputHelper.inputMobile(s.toString());
                    // Text already in the shape from InputHelper.inputMobile is left alone, which
                    // also stops setText from calling itself without end.
                    if (TextUtils.equals(s, beforeString))
                        return;
                    // setText re-enters onTextChanged, which then takes the equality branch above
                    // and restores the caret.
                    mMobile.setText(beforeString);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // double tap sends one check. The raw field text is sent with the area code, and the
        // presenter joins and normalises the two.
        bindDisposable(RxView.clicks(mConfirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getPresenter().checkMobileIsUsed(areaCode, mMobile.getText());
                    }
                }));
        mMobile.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                mMobile.setText("");
            }
        });
        autoCanClick();
    }

    @Override
    public void initData() {
        // The subscriber below only gets events posted after this registration, because it is not
        // marked sticky.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel entity) {
        if (entity.action == EventActionConfig.AREA_CODE_EVENT) {
            areaCode = entity.message;
            mAreaCodeText.setText(areaCode);
            // For "+86" the text is run through InputHelper.inputMobile under a 13-character
            // limit; for any other code it goes through InputHelper.getInputMobile under a
            // 50-character limit. In both cases the caret then moves to the end.
            if (TextUtils.equals("+86", areaCode)) {
                mMobile.setMaxLength(13);
                mMobile.setText(InputHelper.inputMobile(mMobile.getText()));
                mMobile.getEditText().setSelection(mMobile.getText().length());
            } else {
                mMobile.setMaxLength(50);
                mMobile.setText(InputHelper.getInputMobile(mMobile.getText()));
                mMobile.getEditText().setSelection(mMobile.getText().length());
            }
        }
    }

    /**
     * Enables confirm only when InputHelper.getInputMobile returns at least 11 characters under
     * "+86", or at least 7 under any other code. For example, 10 characters keep the button
     * disabled under "+86" but enable it under another code.
     */
    private void autoCanClick() {
        bindDisposable(RxTextView.textChanges(mMobile.getEditText())
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        CharSequence inputMobile = InputHelper.getInputMobile(charSequence);
                        if (TextUtils.equals("+86", areaCode) && inputMobile.length() < 11) {
                            return false;
                        } else if (!TextUtils.equals("+86", areaCode) && inputMobile.length() < 7) {
                            return false;
                        } else
                            return true;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mConfirm.setEnabled(aBoolean);
                    }
                }));
    }

    @Override
    public void checkMobileSuccess(String result) {
        // An empty body is treated like a failed response and shows the generic error.
        if (TextUtils.isEmpty(result)) {
            showToast(getResources().getString(R.string.module_user_err_msg));
            return;
        }
        try {
            JSONObject object = new JSONObject(result);

            //  判断是否注册
            if (object.optBoolean("data")) {
                if (getActivity() instanceof PsdActivity) {
                    PsdActivity activity = (PsdActivity) getActivity();
                    // Stored as the area code, a hyphen and the number from
                    // InputHelper.getInputMobile. The verification fragment and the later password
                    // calls use this string, and the presenter normalises it again before
                    // encrypting.
                    activity.mobile = areaCode + "-" + InputHelper.getInputMobile(mMobile.getText());
                    activity.nextShow(PsdActivity.SET_PSD_VERIFY);
                }
            } else {
                showToast(object.optString("msg", getResources().getString(R.string.module_user_no_register)));
            }
        } catch (Exception e) {
            // A body that is not valid JSON ends up here with the generic error message.
            e.printStackTrace();
            showToast(getResources().getString(R.string.module_user_err_msg));
        }
    }
}
