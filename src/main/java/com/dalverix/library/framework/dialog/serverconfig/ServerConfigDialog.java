/*
 * Shows a bottom-anchored dialog for switching the app's server environment. A main spinner picks
 * a SERVER_TYPE value, and picking ZDY reveals four more spinners; each of these chooses a preset
 * api entry or, through its sixth entry, a typed address. The caller seeds the state with
 * setServerType before the dialog is shown and may restore typed addresses with setManualValue
 * once it has been created. The result goes to OnSelListener when the confirm button is pressed.
 * Spinner callbacks, the manual text views and the nested input dialog all write the same type
 * fields, with MANUAL_VALUE marking an api that uses a typed address.
 */
package com.dalverix.library.framework.dialog.serverconfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.utils.LogUtils;

import java.util.regex.Pattern;

/**
 * @desc 功能描述 (切换环境开发工具)
 */
public class ServerConfigDialog extends Dialog implements AdapterView.OnItemSelectedListener
        , DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private static final String TAG = ServerConfigDialog.class.getSimpleName();

    /**
     * Length in milliseconds of each vibration started by vibrateAction.
     */
    private static final int VIBRATE_DURATION = 320;

    /**
     * MANUAL_INDEX equals the spinner position that opens manual entry. MANUAL_VALUE is stored in
     * an api type field instead of a position when that api uses a typed address; 500 lies outside
     * positions 0-4, so initView maps it back to entry 0.
     */
    public static final int MANUAL_INDEX = 5;
    public static final int MANUAL_VALUE = 500;
    private Context mContext;
    private Vibrator mVibrator;

    /**
     * mServerType follows the main spinner. mDefServerType keeps the value passed to
     * setServerType, so the confirm button can tell whether the environment changed.
     */
    private int mServerType, mDefServerType;
    private AppCompatSpinner mSpinner, mServerSpinner, mModuleSpinner, mWeexSpinner, mUserSpinner;
    /**
     * Each manual text view replaces its spinner while a typed address is in effect; clicking it
     * brings the spinner back.
     */
    private TextView mServerManualTv, mModuleManualTv, mWeexManualTv, mUserManualTv;
    //自定义环境的设置项，仅在选择自定义环境时显示
    private LinearLayout mZdyLayout;
    //server_api 0-4 选择已经默认配置好的自定义类型，500在对话框中选择手动输入地址
    private int mServerApiType;
    //module_api 0-4 选择已经默认配置好的自定义类型，500在对话框中选择手动输入地址
    private int mModuleApiType;
    //weex_api 0-4 选择已经默认配置好的自定义类型，500在对话框中选择手动输入地址
    private int mWeexApiType;
    //user_api 0-4 选择已经默认配置好的自定义类型，500在对话框中选择手动输入地址
    private int mUserApiType, mDefUserApiType;

    /**
     * Typed addresses, null until entered or passed to setManualValue. When they come from the
     * input dialog they are trimmed and end with "/".
     */
    private String mManualServerApiStr, mManualModuleApiStr, mManualWeexApiStr, mManualUserApiStr;

    /**
     * Fetched on the first keyboard toggle and reused after that.
     */
    private InputMethodManager mIMM;

    /**
     * Values equal positions in the main spinner, because onItemSelected stores the position
     * directly. ZDY (4) is the position that reveals the custom api layout.
     */
    public interface SERVER_TYPE {
        int TEST = 0;
        int DEV = 1;
        int PRE = 2;
        int REL = 3;
        int ZDY = 4;
        int REL_CHARLES = 5;
        int HWY_PRE = 6;
    }

    /**
     * Keys that getManualValue, setManualValue and showInputDlg use to pick which api's fields to
     * touch; DOMAIN addresses the user_api fields.
     */
    public interface API_TYPE {
        int SERVER = 1;
        int MODULE = 2;
        int WEEX = 3;
        int DOMAIN = 4;
    }

    /**
     * Turns a manual text view back into its spinner and resets that api's type to 0, dropping
     * MANUAL_VALUE. The typed string itself is kept, so getManualValue still returns it. Any view
     * whose id is not one of the first three falls to the user_api branch.
     */
    private View.OnClickListener mTvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.server_api_manual_tv) {
                mServerApiType = 0;
                mServerManualTv.setVisibility(View.GONE);
                mServerSpinner.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.module_api_manual_tv) {
                mModuleApiType = 0;
                mModuleManualTv.setVisibility(View.GONE);
                mModuleSpinner.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.weex_api_manual_tv) {
                mWeexApiType = 0;
                mWeexManualTv.setVisibility(View.GONE);
                mWeexSpinner.setVisibility(View.VISIBLE);
            } else {
                mUserApiType = 0;
                mUserManualTv.setVisibility(View.GONE);
                mUserSpinner.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Confirm button handler: reports the selection to mListener, then closes, except when a
     * preset type is unchanged.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener there is nothing to report to, so the dialog only closes.
            if (mListener == null) {
                dismiss();
                return;
            }
            //更新当前selType
            mListener.refreshCurrServerType(mServerType);
            // Any server type outside these six goes down the custom path; for example,
            // mServerType 4 (ZDY) calls selectZdy. That path reports and closes even when nothing
            // changed.
            if (mServerType != SERVER_TYPE.TEST && mServerType != SERVER_TYPE.DEV && mServerType != SERVER_TYPE.PRE
                    && mServerType != SERVER_TYPE.REL && mServerType != SERVER_TYPE.REL_CHARLES && mServerType != SERVER_TYPE.HWY_PRE) {
                LogUtils.w(TAG, "确认->自定义环境=>mServerApiType = " + mServerApiType + "->mModuleApiType = " + mModuleApiType +
                        "->mWeexApiType = " + mWeexApiType + "->mUserApiType = " + mUserApiType);
                // userApiChanged compares only user_api with its value from setServerType; seeded
                // 2 and now 500 gives true. The other three types are passed as they are, and 500
                // in any of them means the address must be read with getManualValue.
                mListener.selectZdy(mDefUserApiType != mUserApiType, mServerApiType, mModuleApiType, mWeexApiType, mUserApiType);
                if (mServerApiType == MANUAL_VALUE) {
                    LogUtils.w(TAG, "server_api 来自手动输入>>>>>>" + getManualValue(API_TYPE.SERVER));
                }
                if (mModuleApiType == MANUAL_VALUE) {
                    LogUtils.w(TAG, "module_api 来自手动输入>>>>>>" + getManualValue(API_TYPE.MODULE));
                }
                if (mWeexApiType == MANUAL_VALUE) {
                    LogUtils.w(TAG, "weex_api 来自手动输入>>>>>>" + getManualValue(API_TYPE.WEEX));
                }
                if (mUserApiType == MANUAL_VALUE) {
                    LogUtils.w(TAG, "user_api 来自手动输入>>>>>>" + getManualValue(API_TYPE.DOMAIN));
                }
            } else {
                LogUtils.w(TAG, "确认->当前环境=>mServerType = " + mServerType);
                // Confirming the same preset type the dialog was opened with is refused: the phone
                // vibrates, a toast appears and the dialog stays open.
                boolean changed = mDefServerType != mServerType;
                if (!changed) {
                    //未更换环境
                    vibrateAction();
                    showToast(mContext.getString(R.string.module_framework_server_not_change));
                    return;
                }
                // selectNormalType takes no argument, because the new type was already passed
                // through refreshCurrServerType above.
                mListener.selectNormalType();
            }
            dismiss();
        }
    };
    public OnSelListener mListener;

    public interface OnSelListener {
        /**
         * 选择正常的分包切换类型
         */
        void selectNormalType();

        /**
         * 选择自定义域名
         * userApiChanged ==> user_api 发生更改
         * serverApiType ==> server_api
         * moduleApiType ==> module_api
         * weexApiType ==> weex_api
         * userApiType ==> user_api
         */
        void selectZdy(boolean userApiChanged, int serverApiType, int moduleApiType, int weexApiType, int userApiType);

        void refreshCurrServerType(int serverType);
    }


    public void setListener(OnSelListener listener) {
        mListener = listener;
    }

    /**
     * Anchors the window to the bottom of the screen at full width, on a white background with no
     * decor padding.
     */
    public ServerConfigDialog(@NonNull Context context) {
        super(context, R.style.module_framework_CommonDialogStyle);
        mContext = context;
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.module_framework_DialogFrmBottom);
    }

    /**
     * Call this before the dialog is first shown, since initView reads these fields to preselect
     * the spinners. apiType needs at least four values, in the order server, module, weex, user;
     * extra values are ignored. Fewer values throw IllegalArgumentException, but mServerType and
     * mDefServerType have already been overwritten by then.
     */
    public void setServerType(int serverType, int... apiType) {
        mServerType = serverType;
        mDefServerType = mServerType;
        if (apiType.length < 4) {
            throw new IllegalArgumentException("自定义服务器类型必须配置相关 api 的自定义参数");
        }
        mServerApiType = apiType[0];
        mModuleApiType = apiType[1];
        mWeexApiType = apiType[2];
        mUserApiType = apiType[3];
        // Snapshot compared with mUserApiType on confirm to compute userApiChanged.
        mDefUserApiType = mUserApiType;
    }

    /**
     * 获取不同 api 的手动输入value 值
     */
    public String getManualValue(int apiType) {
        // Returns null for an api whose address was never entered, and an empty string for a key
        // outside API_TYPE.
        switch (apiType) {
            case API_TYPE.SERVER:
                return mManualServerApiStr;
            case API_TYPE.MODULE:
                return mManualModuleApiStr;
            case API_TYPE.WEEX:
                return mManualWeexApiStr;
            case API_TYPE.DOMAIN:
                return mManualUserApiStr;
        }
        return "";
    }

    /**
     * 设置不同 api 的手动输入value 值
     */
    public void setManualValue(int apiType, String str) {
        // Uses the spinners and text views assigned in initView, so it works only after the dialog
        // has been created. It changes the display and the stored string, not the api type field.
        // Confirm therefore reports MANUAL_VALUE for that api only if setServerType passed it.
        // Empty or null resets the spinner to entry 0 and leaves the text view as it was; an
        // unknown key does nothing.
        switch (apiType) {
            case API_TYPE.SERVER:
                mManualServerApiStr = str;
                if (TextUtils.isEmpty(mManualServerApiStr)) {
                    mServerSpinner.setSelection(0);
                } else {
                    mServerSpinner.setVisibility(View.GONE);
                    mServerManualTv.setVisibility(View.VISIBLE);
                    mServerManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualServerApiStr));
                }
                break;
            case API_TYPE.MODULE:
                mManualModuleApiStr = str;
                if (TextUtils.isEmpty(mManualModuleApiStr)) {
                    mModuleSpinner.setSelection(0);
                } else {
                    mModuleSpinner.setVisibility(View.GONE);
                    mModuleManualTv.setVisibility(View.VISIBLE);
                    mModuleManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualModuleApiStr));
                }
                break;
            case API_TYPE.WEEX:
                mManualWeexApiStr = str;
                if (TextUtils.isEmpty(mManualWeexApiStr)) {
                    mWeexSpinner.setSelection(0);
                } else {
                    mWeexSpinner.setVisibility(View.GONE);
                    mWeexManualTv.setVisibility(View.VISIBLE);
                    mWeexManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualWeexApiStr));
                }
                break;
            case API_TYPE.DOMAIN:
                mManualUserApiStr = str;
                if (TextUtils.isEmpty(mManualUserApiStr)) {
                    mUserSpinner.setSelection(0);
                } else {
                    mUserSpinner.setVisibility(View.GONE);
                    mUserManualTv.setVisibility(View.VISIBLE);
                    mUserManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualUserApiStr));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // The layout must be set before initView looks up its views, and initListener must run
        // after those views are assigned.
        setContentView(R.layout.module_framework_serverconfig_dialog);
        // The vibrator is fetched here, so vibrateAction and onDismiss depend on onCreate having
        // run.
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        setOnShowListener(this);
        setOnDismissListener(this);
        initView();
        initListener();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        vibrateAction();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any vibration still running when the dialog closes.
        mVibrator.cancel();
    }

    private void initView() {
        mSpinner = (AppCompatSpinner) findViewById(R.id.sel_config_spinner);
        mSpinner.setOnItemSelectedListener(this);
        // Main spinner positions are SERVER_TYPE values, so the seeded type selects its own entry.
        mSpinner.setSelection(mServerType, true);

        mServerSpinner = (AppCompatSpinner) findViewById(R.id.sel_server_api_spinner);
        // A stored 500 is not a spinner position, so the spinner shows entry 0 while
        // mServerApiType itself keeps 500 here. The same mapping is used for the next three
        // spinners.
        mServerSpinner.setSelection(mServerApiType == MANUAL_VALUE ? 0 : mServerApiType);

        mModuleSpinner = (AppCompatSpinner) findViewById(R.id.sel_module_api_spinner);
        mModuleSpinner.setSelection(mModuleApiType == MANUAL_VALUE ? 0 : mModuleApiType);

        mWeexSpinner = (AppCompatSpinner) findViewById(R.id.sel_weex_api_spinner);
        mWeexSpinner.setSelection(mWeexApiType == MANUAL_VALUE ? 0 : mWeexApiType);

        mUserSpinner = (AppCompatSpinner) findViewById(R.id.sel_user_api_spinner);
        mUserSpinner.setSelection(mUserApiType == MANUAL_VALUE ? 0 : mUserApiType);

        mServerManualTv = (TextView) findViewById(R.id.server_api_manual_tv);
        // The manual text views start hidden even when a manual type was seeded; setManualValue is
        // what shows them again.
        mServerManualTv.setVisibility(View.GONE);
        mModuleManualTv = (TextView) findViewById(R.id.module_api_manual_tv);
        mModuleManualTv.setVisibility(View.GONE);
        mWeexManualTv = (TextView) findViewById(R.id.weex_api_manual_tv);
        mWeexManualTv.setVisibility(View.GONE);
        mUserManualTv = (TextView) findViewById(R.id.user_api_manual_tv);
        mUserManualTv.setVisibility(View.GONE);
        mZdyLayout = (LinearLayout) findViewById(R.id.zdy_layout);
        findViewById(R.id.config_btn_positive).setOnClickListener(mClickListener);
    }

    private void initListener() {
        // The api spinner listeners are attached only after initView has made its setSelection
        // calls.
        mServerSpinner.setOnItemSelectedListener(this);
        mModuleSpinner.setOnItemSelectedListener(this);
        mWeexSpinner.setOnItemSelectedListener(this);
        mUserSpinner.setOnItemSelectedListener(this);
        mServerManualTv.setOnClickListener(mTvClickListener);
        mModuleManualTv.setOnClickListener(mTvClickListener);
        mWeexManualTv.setOnClickListener(mTvClickListener);
        mUserManualTv.setOnClickListener(mTvClickListener);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(TAG, "onItemSelected=>position = " + position);
        // A spinner hidden behind its confirmed manual address reports only the reset to entry 0,
        // which must not replace MANUAL_VALUE.
        if (parent.getVisibility() != View.VISIBLE) return;
        int id_ = parent.getId();
        if (id_ == R.id.sel_config_spinner) {
            mServerType = position;
            // For preset types the custom layout is faded out and hidden at once; for ZDY it is
            // shown and faded back to full opacity.
            if (position != SERVER_TYPE.ZDY) {
                mZdyLayout.animate().alpha(0f).withLayer().start();
                mZdyLayout.setVisibility(View.GONE);
            } else {
                mZdyLayout.setVisibility(View.VISIBLE);
                mZdyLayout.animate().alpha(1f).withLayer().start();
            }
        } else if (id_ == R.id.sel_server_api_spinner) {
            //server_api
            if (position == 5) {
                mServerApiType = MANUAL_VALUE;
                showInputDlg(API_TYPE.SERVER);
            } else {
                mServerApiType = position;
            }
        } else if (id_ == R.id.sel_module_api_spinner) {
            //module_api
            if (position == 5) {
                mModuleApiType = MANUAL_VALUE;
                showInputDlg(API_TYPE.MODULE);
            } else {
                mModuleApiType = position;
            }
        } else if (id_ == R.id.sel_weex_api_spinner) {
            //weex_api
            if (position == 5) {
                mWeexApiType = MANUAL_VALUE;
                showInputDlg(API_TYPE.WEEX);
            } else {
                mWeexApiType = position;
            }
        } else if (id_ == R.id.sel_user_api_spinner) {
            //user_api
            if (position == 5) {
                mUserApiType = MANUAL_VALUE;
                showInputDlg(API_TYPE.DOMAIN);
            } else {
                mUserApiType = position;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * 发起震动
     */
    private void vibrateAction() {
        //震动一次
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later take a one-shot VibrationEffect at default amplitude; older
            // versions use the duration-only overload.
            mVibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            mVibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private void showToast(CharSequence msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 域名是否合法--包含路径
     */
    private boolean domainIsMatch(String domain) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(domain).find();
    }

    private void controlKeyboard() {
        final View decorView = getWindow().getDecorView();
        // Runs 240 ms later on the decor view's handler, right after the input dialog has been
        // shown. toggleSoftInput shows the keyboard when it is hidden and hides it when it is
        // shown.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIMM == null) {
                    mIMM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                mIMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 240);
    }

    @SuppressLint("RestrictedApi")
    private void showInputDlg(final int apiType) {
        // Built in code as a single-line text field with a Done action.
        final EditText editText = new EditText(mContext);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.requestFocus();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("输入你自己的地址").setView(editText);
        // The positive listener is null here and replaced after show(). getButton returns the
        // button only once the dialog is shown, and a direct click listener keeps the dialog open
        // when validation fails.
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        controlKeyboard();

        // Runs on every close, success or not, and resets the matching spinner to entry 0. On
        // cancel the spinner is still visible, so onItemSelected takes the 0 and drops
        // MANUAL_VALUE. On success the spinner was hidden first, so the reset is ignored and
        // MANUAL_VALUE stays.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.w(TAG, "输入框弹窗消失");
                switch (apiType) {
                    case API_TYPE.SERVER:
                        mServerSpinner.setSelection(0);
                        break;
                    case API_TYPE.MODULE:
                        mModuleSpinner.setSelection(0);
                        break;
                    case API_TYPE.WEEX:
                        mWeexSpinner.setSelection(0);
                        break;
                    case API_TYPE.DOMAIN:
                        mUserSpinner.setSelection(0);
                        break;
                }
            }
        });

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: not empty after trimming, matches the domain pattern, ends
                // with "/". Each failure shows a toast, vibrates and leaves the dialog open; for
                // example, "a.bc" passes the first two checks and fails only the last.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("别忘了输入地址哦");
                    vibrateAction();
                    return;
                }
                if (!domainIsMatch(text)) {
                    showToast("检查地址是否合法？");
                    vibrateAction();
                    return;
                }
                if (!text.endsWith("/")) {
                    showToast("检查地址最后是否 / 结尾？");
                    vibrateAction();
                    return;
                }
                // Stores the address and swaps the spinner for its text view, showing the address
                // through the manual_config string.
                switch (apiType) {
                    case API_TYPE.SERVER:
                        //server_api
                        mManualServerApiStr = text;
                        mServerManualTv.setVisibility(View.VISIBLE);
                        mServerSpinner.setVisibility(View.GONE);
                        mServerManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualServerApiStr));
                        break;
                    case API_TYPE.MODULE:
                        //module_api
                        mManualModuleApiStr = text;
                        mModuleManualTv.setVisibility(View.VISIBLE);
                        mModuleSpinner.setVisibility(View.GONE);
                        mModuleManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualModuleApiStr));
                        break;
                    case API_TYPE.WEEX:
                        //weex_api
                        mManualWeexApiStr = text;
                        mWeexManualTv.setVisibility(View.VISIBLE);
                        mWeexSpinner.setVisibility(View.GONE);
                        mWeexManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualWeexApiStr));
                        break;
                    case API_TYPE.DOMAIN:
                        //user_api
                        mManualUserApiStr = text;
                        mUserManualTv.setVisibility(View.VISIBLE);
                        mUserSpinner.setVisibility(View.GONE);
                        mUserManualTv.setText(mContext.getString(R.string.module_framework_manual_config, mManualUserApiStr));
                        break;
                }
                // Dismissing comes last because the spinner must already be GONE when the dismiss
                // listener resets it; otherwise the reset would overwrite MANUAL_VALUE with 0.
                dialog.dismiss();
            }
        });
    }

}
