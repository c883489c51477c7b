package com.allanex.abm.views.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.allanex.abm.R;

/**
 * 提示框工厂类
 */
public class ToastDialogFactory {

    /**
     * 创建 ToastDialog 工厂方法
     *
     * @param resouseId 提示内容
     * @return ABMToastDialog
     */
    public static ABMToastDialog createDialog(Context context, int resouseId) {
        // 1500 ms is the default display time when only a resource id is given.
        return createDialog(context, resouseId, 1500L);
    }

    /**
     * 创建 ToastDialog 工厂方法
     *
     * @param resouseId 提示内容，drawable 类型的资源作为提示图标
     * @param duration  显示时长(ms)
     * @return ABMToastDialog
     */
    public static ABMToastDialog createDialog(Context context, int resouseId, long duration) {
        try {
            // A "drawable" resource becomes the icon with no message; any other type is read as a
            // string resource and shown as text.
            String typeName = context.getResources().getResourceTypeName(resouseId);
            if (!TextUtils.isEmpty(typeName) && TextUtils.equals(typeName, "drawable")) {
                return createDialog(context, resouseId, null, duration);
            }
            // -1 is passed as the drawable id whenever only text is shown.
            return createDialog(context, -1, context.getResources().getString(resouseId), duration);
        } catch (Exception e) {
            // Any failure looking up the type name falls back to reading the id as a string
            // resource.
            return createDialog(context, -1, context.getResources().getString(resouseId), duration);
        }
    }

    /**
     * 创建 ToastDialog 工厂方法
     *
     * @param showMessage 提示内容
     * @return ABMToastDialog
     */
    public static ABMToastDialog createDialog(Context context, String showMessage) {
        // -1 is forwarded as the duration; ABMToastDialog.Builder.showCustomMode decides what it
        // means.
        return createDialog(context, showMessage, -1L);
    }

    /**
     * 创建 ToastDialog 工厂方法
     *
     * @param showMessage 提示内容
     * @param duration    显示时长(ms)
     * @return ABMToastDialog
     */
    public static ABMToastDialog createDialog(Context context, String showMessage, long duration) {
        return createDialog(context, -1, showMessage, duration);
    }

    /**
     * 创建 ToastDialog 工厂方法,
     *
     * @param resouseId   提示图标
     * @param showMessage 提示内容
     * @return ABMToastDialog
     */
    public static ABMToastDialog createDialog(Context context, int resouseId, String showMessage) {
        return createDialog(context, resouseId, showMessage, -1L);
    }

    /**
     * 创建 ToastDialog 工厂方法,
     *
     * @param resouseId   提示图标
     * @param showMessage 提示内容
     * @param duration    显示时长(ms)
     * @return ABMToastDialog
     */
    public static ABMToastDialog createDialog(Context context, int resouseId, String showMessage, long duration) {

        // Every createDialog overload ends here, so builder changes apply to all of them.
        ABMToastDialog.Builder builder = new ABMToastDialog.Builder(context);
        builder.setMessage(showMessage)
                .setDrawableRes(resouseId)
                .showCustomMode(duration);

        return builder.build();
    }


    /**
     * 创建Progress Dialog，采用内置的加载动画
     *
     * @param message 显示内容的字符串资源
     * @return ABMToastDialog
     */
    public static ABMToastDialog createProgressDialog(Context context, int message) {
        // The string resource is resolved before building. Returning the result as ABMToastDialog
        // compiles only because ABMRequestDialog is assignable to it.
        return createProgressDialog(context, context.getResources().getString(message));
    }

    /**
     * 创建Progress Dialog，采用内置的加载动画
     *
     * @return ABMRequestDialog
     */
    public static ABMRequestDialog createProgressDialog(Context context) {
        ABMRequestDialog.Builder builder = new ABMRequestDialog.Builder(context);
        // Only the loading animation is shown, with no message.
        builder.setDrawableRes(R.drawable.module_framework_dialog_loading);
        return builder.build();
    }

    /**
     * 创建Progress Dialog，采用内置的加载动画
     *
     * @param message 显示内容
     * @return ABMRequestDialog
     */
    public static ABMRequestDialog createProgressDialog(Context context, String message) {
        ABMRequestDialog.Builder builder = new ABMRequestDialog.Builder(context);
        builder.setMessage(message).setDrawableRes(R.drawable.module_framework_dialog_loading);
        return builder.build();
    }
}
