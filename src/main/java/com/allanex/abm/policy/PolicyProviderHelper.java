/*
 * Shows consent dialogs for the service agreement and privacy policy, and tracks which versions
 * each user has agreed to. showServerPolicy shows the first-run agreement with two clickable
 * spans. showUpdatePolicy asks getPolicyUpdateType which agreement changed, builds highlighted
 * text with getUpdatePolicySpannable, and on refusal shows showUpdatePolicyNext, whose negative
 * button calls UIStackHelper.popAll. Version checks compare the public static servicePolicyVersion
 * and privacyPolicyVersion with the ProtocolVersion stored as JSON for the logged-in user. Those
 * fields must be assigned before showUpdatePolicy runs, and its result is kept in the static
 * policyType, which the refusal handler reads later.
 */
package com.allanex.abm.policy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.allanex.abm.R;
import com.dt.cache.sp.SPFactory;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.policy.ProtocolVersion;
import com.dt.login.web.WebActivityImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :  隐私协议 弹框的工具类
 */
public final class PolicyProviderHelper {
    /**
     * One shared Gson instance parses the stored protocol list for both lookup methods.
     */
    private static Gson gson = new Gson();
    /**
     * Holds the last result of getPolicyUpdateType, written by showUpdatePolicy. The
     * negative-button handler reads this field at click time rather than a captured copy, so
     * another showUpdatePolicy call before that click changes which spans the follow-up text gets.
     */
    public static PolicyUpdateType policyType;
    /**
     * The current service agreement version, compared with the stored one. If both this and
     * privacyPolicyVersion are null, the update check is skipped.
     */
    public static String servicePolicyVersion;
    /**
     * The current privacy policy version, compared by equals with the stored ProtocolVersion
     * value.
     */
    public static String privacyPolicyVersion;

    /**
     * 展示隐私协议弹框
     *
     * @param context             上下文
     * @param serverPrivateSpan   用户服务协议的点击事件
     * @param privatePolicySpan   用户隐私的点击事件
     * @param noAgreeCloseSpan    不同意隐私弹框的关闭事件
     * @param twiceAgreeCloseSpan 再次同意弹框事件
     */
    public static void showServerPolicy(Context context, ClickableSpan serverPrivateSpan, ClickableSpan privatePolicySpan, IDialogClick noAgreeCloseSpan, IDialogClick twiceAgreeCloseSpan) {
        // With a null context the method returns without showing anything and without calling any
        // callback.
        if (context == null) {
            return;
        }
        String sourceText = context.getString(R.string.policy_content);
        SpannableString spannableString = new SpannableString(sourceText);
        // Offsets 20–26 and 27–33 are fixed character positions in the policy_content string and
        // must be kept in step with that text in every translation. A string shorter than 33
        // characters makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 27, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy span goes on the first range and the service span on the second. Each
        // clickable span shares its range with a bold span, so the linked words also render bold.
        spannableString.setSpan(privatePolicySpan, 20, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(serverPrivateSpan, 27, 33, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        DialogFactory.getDoubleBtnDialog(context)
                .buildTitle(context.getString(R.string.policy_dialog_title))
                .buildContent(spannableString)
                .buildNegativeText(context.getString(R.string.not_agree))
                .buildPositiveText(context.getString(R.string.agree))
                .buildCanCancel(false)
                .isTint(true)
                .setNegativeButton(dialog -> {
                    // Dismisses the dialog before invoking the callback. Null callbacks are
                    // skipped, so only the dialog closes.
                    dialog.cancel();
                    if (noAgreeCloseSpan != null) {
                        noAgreeCloseSpan.onClick(dialog);
                    }
                })
                .setPositiveButton(dialog -> {
                    dialog.cancel();
                    if (twiceAgreeCloseSpan != null) {
                        twiceAgreeCloseSpan.onClick(dialog);
                    }
                })
                .show();
    }


    /**
     * Shows a second-chance dialog with text supplied by the caller. The negative button calls
     * UIStackHelper.popAll without any callback, and the positive button dismisses the dialog and
     * runs closeSpan if it is non-null.
     */
    public static void showCancelPolicyDialog(Context context, CharSequence contentText, IDialogClick closeSpan) {
        if (context == null) {
            return;
        }
        DialogFactory.getDoubleBtnDialog(context)
                .buildTitle(context.getString(R.string.no_agree_policy_title))
                .buildContent(contentText)
                .buildNegativeText(context.getString(R.string.no_agree_and_quit))
                .buildPositiveText(context.getString(R.string.agree))
                .buildCanCancel(false)
                .isTint(true)
                .setNegativeButton(dialog -> {
                    //退出
                    dialog.cancel();
                    // No callback runs on this path; closeSpan is used only by the positive
                    // button.
                    UIStackHelper.getInstance().popAll();
                })
                .setPositiveButton(dialog -> {
                    //再次勾选
                    dialog.cancel();
                    if (closeSpan != null) {
                        closeSpan.onClick(dialog);
                    }
                })
                .show();
    }

    /**
     * 获取 再次不同意用户协议的弹框内容
     *
     * @param context 上下文
     * @return 文本内容
     */
    public static String getNoAgreePolicyContent(Context context) {
        // Returns an empty string rather than null when there is no context, so callers can pass
        // the result straight to a dialog.
        if (context == null) {
            return "";
        }
        return context.getString(R.string.no_agree_policy_content);
    }


    /**
     * 查看隐私协议
     *
     * @param context 上下文
     */
    public static void showPrivatePolicyDetails(Context context) {
        // Opens the web screen with the privacy URL from resources under the extra key "url".
        // Unlike the dialog methods, this method does not null-check the context.
        Intent intent = new Intent(context, WebActivityImpl.class);
        intent.putExtra("url", context.getString(R.string.private_policy_url));
        context.startActivity(intent);
    }

    /**
     * 查看服务协议
     *
     * @param context 上下文
     */
    public static void showServerPolicyDetails(Context context) {
        // Identical to showPrivatePolicyDetails apart from reading server_policy_url.
        Intent intent = new Intent(context, WebActivityImpl.class);
        intent.putExtra("url", context.getString(R.string.server_policy_url));
        context.startActivity(intent);
    }

    /**
     * 获取协议更新更新类型
     *
     * @return 更新类型
     */
    private static PolicyUpdateType getPolicyUpdateType() {
        // When both fields are null this returns NOTHING before any storage is read.
        if (servicePolicyVersion == null && privacyPolicyVersion == null) {
            return PolicyUpdateType.NOTHING;
        }
        String _servicePolicyVersion = servicePolicyVersion;
        String _privacyPolicyVersion = privacyPolicyVersion;
        // A null result means no logged-in user, no stored list, or no entry for this user. It
        // counts as never having agreed, so both agreements are reported as updated.
        ProtocolVersion p = getProtocolVersion();
        if (p == null) {
            return PolicyUpdateType.UPDATE_ALL;
        }
        // Example: stored privacy "2" and service "1", current privacy "3" and service "1". The
        // first test fails, the second fails because service matches, and the third finds privacy
        // differs, giving UPDATE_PRIVACY. If only one current field is null, equals against it is
        // false, so that side counts as changed.
        if (p.getPrivacyProtocolVersion().equals(_privacyPolicyVersion) && p.getServeProtocolVersion().equals(_servicePolicyVersion)) {
            return PolicyUpdateType.NOTHING;
        } else if (!p.getPrivacyProtocolVersion().equals(_privacyPolicyVersion) && !p.getServeProtocolVersion().equals(_servicePolicyVersion)) {
            return PolicyUpdateType.UPDATE_ALL;
        } else if (!p.getPrivacyProtocolVersion().equals(_privacyPolicyVersion)) {
            return PolicyUpdateType.UPDATE_PRIVACY;
        } else {
            // This branch is reached only when privacy matches and service differs.
            return PolicyUpdateType.UPDATE_SERVICE;
        }
    }

    /**
     * 协议更新
     *
     * @param context 上下文
     * @param closeListener 协议弹框关闭事件
     */
    public static void showUpdatePolicy(Context context, IDialogClick closeListener) {
        if (context == null) {
            return;
        }

        // The title stays empty only on the NOTHING path, which returns before the title is used.
        String title = "";
        // Both templates are filled with String.format, so each must contain a placeholder that
        // takes the chosen text resource.
        String updateContent = context.getString(R.string.update_policy_content);
        String nextUpdateContent = context.getString(R.string.update_policy_content_next);

        // The result is stored in the static field so the negative-button lambda can pass it to
        // getUpdatePolicySpannable later.
        policyType = getPolicyUpdateType();
        switch (policyType) {
            case UPDATE_PRIVACY:
                title = context.getString(R.string.update_policy_privacy_title);
                updateContent = String.format(updateContent, context.getString(R.string.update_policy_privacy_text));
                nextUpdateContent = String.format(nextUpdateContent, context.getString(R.string.update_policy_privacy_text));
                break;
            case UPDATE_SERVICE:
                title = context.getString(R.string.update_policy_server_title);
                updateContent = String.format(updateContent, context.getString(R.string.update_policy_server_text));
                nextUpdateContent = String.format(nextUpdateContent, context.getString(R.string.update_policy_server_text));
                break;
            case UPDATE_ALL:
                title = context.getString(R.string.update_policy_all_title);
                updateContent = String.format(updateContent, context.getString(R.string.update_policy_all_text));
                nextUpdateContent = String.format(nextUpdateContent, context.getString(R.string.update_policy_all_text));
                break;
            case NOTHING:
            default:
                // When nothing changed, no dialog is shown and closeListener is not called.
                return;
        }

        // The first dialog passes false, which selects the spans at offset 36 onward in
        // getUpdatePolicySpannable.
        SpannableString updatePolicyStr = getUpdatePolicySpannable(context, updateContent, policyType, false);

        // This copy is needed because nextUpdateContent is reassigned in the switch, and a lambda
        // can capture only effectively final locals.
        String finalFirstContent = nextUpdateContent;
        DialogFactory.getDoubleBtnDialog(context)
                .buildTitle(title)
                .buildContent(updatePolicyStr)
                .buildNegativeText(context.getString(R.string.not_agree))
                .buildPositiveText(context.getString(R.string.agree))
                .buildCanCancel(false)
                .isTint(true)
                .setNegativeButton(dialog -> {
                    dialog.cancel();
                    // The follow-up text is built only when the user refuses. It passes true, so
                    // the offsets 5–11 (and 12–18) apply.
                    SpannableString nextUpdatePolicyStr = getUpdatePolicySpannable(context, finalFirstContent, policyType, true);
                    showUpdatePolicyNext(context, nextUpdatePolicyStr, closeListener);
                })
                .setPositiveButton(dialog -> {
                    dialog.cancel();
                    // Agreeing on the first dialog calls closeListener directly. After a refusal,
                    // closeListener runs only if the user agrees on the follow-up dialog.
                    if (closeListener != null) {
                        closeListener.onClick(dialog);
                    }
                })
                .show();
    }


    /**
     * Uses the same title, buttons and behaviour as showCancelPolicyDialog, but is reached only
     * from the refusal path of showUpdatePolicy.
     */
    private static void showUpdatePolicyNext(Context context, CharSequence contentText, IDialogClick closeSpan) {
        if (context == null) {
            return;
        }
        DialogFactory.getDoubleBtnDialog(context)
                .buildTitle(context.getString(R.string.no_agree_policy_title))
                .buildContent(contentText)
                .buildNegativeText(context.getString(R.string.no_agree_and_quit))
                .buildPositiveText(context.getString(R.string.agree))
                .buildCanCancel(false)
                .isTint(true)
                .setNegativeButton(dialog -> {
                    //退出
                    dialog.cancel();
                    // Refusing twice ends here with popAll, and closeListener is not called on
                    // this path.
                    UIStackHelper.getInstance().popAll();
                })
                .setPositiveButton(dialog -> {
                    //再次勾选
                    dialog.cancel();
                    if (closeSpan != null) {
                        closeSpan.onClick(dialog);
                    }
                })
                .show();
    }

    /**
     * 获取更新隐私协议的提示内容
     *
     * @param context 上下文
     * @param sourceText 用户隐私内容
     * @param policyType 隐私类型
     * @param isFirst 是否点击的第一次弹框
     * @return 处理好的文本内容
     */
    private static SpannableString getUpdatePolicySpannable(Context context, String sourceText, PolicyUpdateType policyType, boolean isFirst) {
        // For the chosen case, the length of sourceText must cover every offset used below, or
        // setSpan throws.
        SpannableString spannableString = new SpannableString(sourceText);
        // Each call creates new span objects bound to this context, so spans are never shared
        // between dialogs.
        ClickableSpan privatePolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showPrivatePolicyDetails(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour comes from a colour resource, and the underline is switched off
                // after the default ClickableSpan styling is applied.
                ds.setColor(context.getResources().getColor(R.color.color_0b63ff));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan serverPrivateSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showServerPolicyDetails(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_0b63ff));
                ds.setUnderlineText(false);
            }
        };

        // With isFirst true the spans use 5–11 (and 12–18 for UPDATE_ALL), which must match the
        // formatted update_policy_content_next text. With false they use 36–42 (and 43–49), which
        // must match update_policy_content. In UPDATE_ALL the service link comes before the
        // privacy link, the reverse of showServerPolicy.
        switch (policyType) {
            case UPDATE_SERVICE:
                if (isFirst) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(serverPrivateSpan, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 36, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(serverPrivateSpan, 36, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            case UPDATE_PRIVACY:
                if (isFirst) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(privatePolicySpan, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 36, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(privatePolicySpan, 36, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            case UPDATE_ALL:
                if (isFirst) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(serverPrivateSpan, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(privatePolicySpan, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 36, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 43, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(serverPrivateSpan, 36, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(privatePolicySpan, 43, 49, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            // NOTHING returns the text without any spans.
            default:
                break;
        }
        return spannableString;
    }

    /**
     * 获取协议版本
     *
     * @return 协议版本
     */
    public static ProtocolVersion getProtocolVersion() {
        // With no stored user this returns null, which getPolicyUpdateType treats as UPDATE_ALL.
        UserInfoBean user = SPFactory.createUserSP().getUser(UserInfoBean.class);
        if (user == null) {
            return null;
        }
        int userId = user.getId();
        // The stored value is a JSON array of ProtocolVersion entries under key "protocol" in the
        // "acg_protocol" preferences. Gson returns null for null or empty input, which the check
        // below handles.
        String data = SPFactory.createCustomizeSP("acg_protocol").getValue("protocol");
        List<ProtocolVersion> list = gson.fromJson(data, new TypeToken<List<ProtocolVersion>>() {
        }.getType());
        if (list==null||list.isEmpty()) {
            return null;
        }
        for (ProtocolVersion p:list) {
            // The int user id is turned into a string before comparing, so id 42 matches an entry
            // whose user id is "42". The first matching entry wins.
            if (String.valueOf(userId).equals(p.getUserId())) {
                return p;
            }
        }
        return null;
    }

    /**
     * 获取协议版本列表
     *
     * @return 协议版本列表
     */
    public static List<ProtocolVersion> getProtocolVersionList() {
        // Always returns a new non-null list, which is empty when nothing parses, so callers can
        // modify it without affecting stored data.
        List<ProtocolVersion> list = new ArrayList<>();
        String data = SPFactory.createCustomizeSP("acg_protocol").getValue("protocol");
        List<ProtocolVersion> _list = gson.fromJson(data, new TypeToken<List<ProtocolVersion>>() {
        }.getType());
        if (_list != null) {
            list.addAll(_list);
        }
        return list;
    }

    /**
     * NOTHING means no dialog is shown. The other three values choose the title, the text, and
     * which links become clickable.
     */
    public enum PolicyUpdateType {
        UPDATE_ALL, UPDATE_SERVICE, UPDATE_PRIVACY, NOTHING
    }
}
