/*
 * Help screen for users who get no SMS code, offering a voice code instead. The mobile and origin
 * come from the intent, and the voice option is hidden for an empty mobile or a non +86
 * international one. Accepting the confirm dialog runs the base class's Geetest check, whose
 * challenge and validate values go to CodeHelpPresenter. Success shows a success dialog and closes
 * the screen, and failure dismisses the Geetest dialog.
 */
package com.dt.login.help;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dt.login.R;
import com.dt.login.base.geetest.BaseGeetestActivity;
import com.dt.login.callback.GreetestCallBack;

/**
 * 收不到验证码
 */
public class CodeHelpActivity extends BaseGeetestActivity<CodeHelpPresenter> implements CodeHelpView {

    /**
     * Intent extra keys under which callers put the mobile and the code origin.
     */
    public static final String MOBILE_KEY = "mobile";
    public static final String CODE_FROM = "from";

    private Button btn_send_voice;
    private TextView tv_extra;
    private View ll_bottom;

    private String mobile;
    private String from;

    @Override
    public void initView() {
        super.initView();
        tv_extra = findViewById(R.id.tv_extra);
        ll_bottom = findViewById(R.id.ll_bottom);
        btn_send_voice = findViewById(R.id.btn_send_voice);

        btn_send_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVioceDialog();
            }
        });

        Spanned spanned = Html.fromHtml("若按以上方法都无法获取验证码，请点击<strong>“获取语音验证码”</strong>获取");
        tv_extra.setText(spanned);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobile = bundle.getString(MOBILE_KEY, "");
            // "login" is the default only when extras exist without this key; with no extras both
            // fields stay null, and a null mobile hides the voice option.
            from = bundle.getString(CODE_FROM, "login");
        }

        // Keeps the option only for numbers without '+' or containing "+86-". For example,
        // "13800000000" and "+86-13800000000" keep it, while "+1-5551234" hides it.
        if (TextUtils.isEmpty(mobile) || (mobile.contains("+") && !mobile.contains("+86-"))) {
            ll_bottom.setVisibility(View.GONE);
            btn_send_voice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this);
        return R.layout.module_user_activity_code_help;
    }

    @Override
    public CodeHelpPresenter initPresenter() {
        return new CodeHelpPresenter(this);
    }


    /**
     * 发送语音验证码
     */
    private void showVioceDialog() {
        DialogFactory.getDoubleBtnDialog(this)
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
                        // Geetest runs first, and its callback sends the request; the dialog is
                        // cancelled as soon as the check starts, not when the result arrives.
                        checkGeeTest(new GreetestCallBack() {
                            @Override
                            public void onGeeTestDialogResult(String geetest_challenge, String geetest_validate) {
                                getPresenter().sendVoiceCode(mobile, from, geetest_challenge, geetest_validate);
                            }
                        });
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void sendCodeSuccess(String msg) {
        showSuccessDialog();
        finish();
    }

    @Override
    public void sendCodeFail() {
        // The presenter has already shown the error toast; this only removes the Geetest dialog so
        // the user can retry.
        dismissGeetestDlg();
    }

}
