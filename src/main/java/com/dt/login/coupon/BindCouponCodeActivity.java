/*
 * Screen where a user who has passed a step-based login enters an invite code or skips it. The
 * step code, its token and the mobile come from the launching intent. Tapping the confirm button
 * asks CouponPresenter to check the code, and the result comes back through showCouponView as a
 * dialog with the code owner's details. Confirming that dialog calls bindCode with the typed code,
 * while the skip link calls bindCode with an empty code. bindCodeSuccess logs in through
 * LoginHelper and picks the toast by whether the code was empty.
 */
package com.dt.login.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dt.login.R;
import com.dt.login.entity.InviteCodeResponse;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.utils.LoginHelper;
import com.dt.login.widgets.CustomButton;
import com.dt.login.widgets.dialog.CouponDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class BindCouponCodeActivity extends BaseActivity<CouponPresenter> implements BindCouponView {

    /**
     * Intent extra key for the mobile number; the step code and its token are read under literal
     * keys in initData.
     */
    public static final String MOBILE = "mobile";

    private TextView tv_login_direct;
    private ImageEditText edit_couponCode;
    private CustomButton btn_go_set;
    /**
     * Step values are passed unchanged to every bindCode call; they stay null if the intent is
     * null or lacks them.
     */
    private String stepCode;
    private String stepCodeToken;
    private String mobile;

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter(this);
    }

    @Override
    public void initView() {
        tv_login_direct = findViewById(R.id.tv_login_direct);
        edit_couponCode = findViewById(R.id.edit_couponCode);
        btn_go_set = findViewById(R.id.btn_go_set);

        edit_couponCode.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                edit_couponCode.setText("");
            }
        });

        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // sends a single check request.
        bindDisposable(RxView.clicks(btn_go_set).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // A disabled view delivers no clicks, and autoClick disables the button while the
                // field is empty, so this normally sends non-empty text.
                getPresenter().checkInviteCode(edit_couponCode.getText());
            }
        }));


        tv_login_direct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping binds with an empty invite code; bindCodeSuccess treats that empty
                // string as a first login.
                getPresenter().bindCode(stepCode, stepCodeToken, "", mobile);
            }
        });

        autoClick();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            stepCode = intent.getStringExtra("step_code");
            stepCodeToken = intent.getStringExtra("step_code_token");
            mobile = intent.getStringExtra(MOBILE);
        }
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        return R.layout.module_user_activity_coupon_code;
    }


    /**
     * Keeps btn_go_set enabled exactly while the code field has text. textChanges emits the
     * current text on subscribe, so an initially empty field disables the button at once, and
     * clearing the field with its clear button disables it again.
     */
    private void autoClick() {
        bindDisposable(RxTextView.textChanges(edit_couponCode.getEditText())
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) {
                        return charSequence.length() != 0;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bt) {
                        btn_go_set.setEnabled(bt);
                    }
                }));
    }

    /**
     * code is the text the user typed, handed back by the presenter, and it is what gets bound on
     * confirm, not entity.inviteCode.
     */
    @Override
    public void showCouponView(InviteCodeResponse.Entity entity, String code) {
        new CouponDialog(this)
                .buildCouponCode(entity.inviteCode)
                .buildHead(entity.headImage)
                .buildName(entity.nickname)
                .setConfirmButton(new IDialogClick() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getPresenter().bindCode(stepCode, stepCodeToken, code, mobile);
                    }
                })
                .show();
    }

    @Override
    public void bindCodeSuccess(UserInfoBean bean, String inviteCode) {
        // Both paths log in with the returned user and differ only in the toast; "".equals also
        // tolerates a null code.
        LoginHelper.loginWithBackTo(bean);
        if ("".equals(inviteCode)) {
            showToast(getString(R.string.module_user_first_login_success));
        } else {
            showToast(getString(R.string.module_user_code_bind_success));
        }
    }
}
