/*
 * Takes the new password and submits it either as a forget-password reset or as a set or change,
 * choosing by PsdActivity.sIsForgetPsd. The number, code and step values are read from
 * PsdActivity. The field starts as visible text, and an icon, shown only while the field has text,
 * switches between visible and masked input. Confirm is enabled from six characters. On success
 * the forget path logs in through LoginHelper, while the other paths store the token and user and
 * close the activity.
 */
package com.dt.login.password;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalverix.library.framework.base.BaseFragment;
import com.dalverix.library.framework.widgets.AppToolBar;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dt.cache.sp.SPFactory;
import com.dt.login.R;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.password.view.SetPsdView;
import com.dt.login.prelogin.PreLoginActivity;
import com.dt.login.utils.LoginHelper;
import com.dt.login.widgets.CustomButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class SetPsdFragment extends BaseFragment<PsdPresenter> implements SetPsdView {

    private ImageEditText mEditPsd;
    private CustomButton mConfirm;
    private ImageView iv_change_text_type;
    private AppToolBar toolbar;

    public static SetPsdFragment newInstance() {
        Bundle args = new Bundle();
        SetPsdFragment fragment = new SetPsdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_user_fragment_set_psd;
    }

    @Override
    public PsdPresenter initPresenter() {
        return new PsdPresenter(this);
    }

    @Override
    public void initView() {
        iv_change_text_type = (ImageView) findView(R.id.iv_change_text_type);
        mConfirm = (CustomButton) findView(R.id.btn_confirm);
        mEditPsd = (ImageEditText) findView(R.id.edit_psd);
        toolbar = (AppToolBar) findView(R.id.toolbar);

        //  默认明文显示，点击图标切换
        mEditPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEditPsd.setOnButtonClickListener(new ImageEditText.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                mEditPsd.setText("");
            }
        });
        // Throttled to one submission per two seconds. The PsdActivity fields are read at tap
        // time, so earlier steps must have filled them; under any host other than PsdActivity the
        // tap does nothing.
        bindDisposable(RxView.clicks(mConfirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        if (getActivity() instanceof PsdActivity) {
                            PsdActivity activity = (PsdActivity) getActivity();

                            if (PsdActivity.sIsForgetPsd) {
                                //  忘记密码
                                getPresenter().resetPassword(activity.mobile, activity.verifyCode,
                                        activity.stepCode, activity.stepCodeToken, mEditPsd.getText());
                            } else {
                                //  修改密码
                                getPresenter().updatePassword(activity.stepCode, activity.stepCodeToken, mEditPsd.getText());
                            }
                        }
                    }
                }));

       // Hides the visibility icon while the field is empty and shows it as soon as any character
       // is present.
       bindDisposable(RxTextView.textChanges(mEditPsd.getEditText()).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length()>0){
                    iv_change_text_type.setVisibility(View.VISIBLE);
                }else {
                    iv_change_text_type.setVisibility(View.GONE);
                }
            }
        }));
        iv_change_text_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText=mEditPsd.getEditText();
                // The caret position is saved here and restored after setInputType, so switching
                // between visible and masked keeps the caret where the user left it.
                int cursor = editText.getSelectionStart();
                // Compares the whole input-type value. Anything other than exactly text plus
                // visible-password switches to visible, and only that exact value switches to
                // masked, so the first tap after start-up masks the password.
                if(editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_change_text_type.setImageResource(R.mipmap.module_user_password_plaintext);
                }else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_change_text_type.setImageResource(R.mipmap.module_user_psd_image);
                }
                editText.setSelection(cursor);
            }
        });
        autoClick();
    }

    /**
     * Labels follow the flow: forget-password shows the reset texts, fromType SET_PSD_VERIFY shows
     * the set texts, and any other type shows the change texts. Outside PsdActivity the non-forget
     * branch leaves the layout's labels in place.
     */
    @Override
    public void initData() {
        if (PsdActivity.sIsForgetPsd) {
            mConfirm.setText("确认重置");
            toolbar.setTitle("重置密码");
        } else {
            if (getActivity() instanceof PsdActivity) {
                if (TextUtils.equals(((PsdActivity) getActivity()).fromType, PsdActivity.SET_PSD_VERIFY)) {
                    mConfirm.setText("确定设置");
                    toolbar.setTitle("设置密码");
                } else {
                    mConfirm.setText("确定修改");
                    toolbar.setTitle("修改密码");
                }
            }
        }
    }

    @Override
    public void setPsdSuccess(UserInfoBean bean) {
        // Does nothing unless hosted by PsdActivity.
        if (getActivity() instanceof PsdActivity) {
            PsdActivity activity = (PsdActivity) getActivity();
            if (PsdActivity.sIsForgetPsd) {
                //  登录
                LoginHelper.loginWithBackTo(bean);

                showToast("密码重置成功");
            } else {
                //  保存token&用户信息
                SPFactory.createUserSP().saveToken(bean.getToken());
                SPFactory.createUserSP().saveUser(bean);
                // Token and user are saved before the activity finishes, and the toast picks the
                // set or change wording from fromType.
                getActivity().finish();
                if (TextUtils.equals(activity.fromType, PsdActivity.SET_PSD_VERIFY)) {
                    showToast("密码设置成功");
                } else {
                    showToast("密码修改成功");
                }
            }
            // Cleared after both the reset path and the set or change path.
            PreLoginActivity.sIsAddAccount = false;
        }
    }

    private void autoClick() {
        bindDisposable(RxTextView.textChanges(mEditPsd.getEditText())
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        boolean enabled;
                        // Counts raw characters of any kind: five keep confirm disabled and the
                        // sixth enables it.
                        enabled = charSequence.length() >= 6;
                        return enabled;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mConfirm.setEnabled(aBoolean);
                    }
                }));
    }
}
