/*
 * Builds a process-wide singleton that reads dialog_theme.json from the app's assets, parses it
 * with Gson into a list of themes, and keeps the first theme whose name is a prefix of the app
 * name. Only the context passed to the first getInstance call is used; later contexts are ignored.
 * If the asset cannot be read or no theme matches, getDcDialogTheme returns null. The static
 * factory methods are independent of the singleton and simply build each dialog type from the
 * given context.
 */
package com.dalverix.library.framework.dialog.factory;

import android.content.Context;
import android.content.res.AssetManager;

import com.dalverix.library.framework.base.bean.BaseDialogTheme;
import com.dalverix.library.framework.dialog.DoubleBtnDialog;
import com.dalverix.library.framework.dialog.DoubleBtnOnlyTitleDialog;
import com.dalverix.library.framework.dialog.OneBtnDialog;
import com.dalverix.library.framework.dialog.ThreeBtnDialog;
import com.dalverix.library.framework.utils.PackageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 描述：framework 弹窗工厂，按应用名从 dialog_theme.json 选取弹窗主题
 */
public class DialogFactory {

    private BaseDialogTheme dcDialogTheme;
    /**
     * volatile makes the double-checked locking in getInstance work, so other threads never see a
     * half-built instance.
     */
    private static volatile DialogFactory dcDialogFactory;

    public static DialogFactory getInstance(Context context) {
        if (null == dcDialogFactory) {
            synchronized (DialogFactory.class) {
                // Second check inside the lock stops two racing threads from each building and
                // reading the asset file.
                if (null == dcDialogFactory) {
                    dcDialogFactory = new DialogFactory(context);
                }
            }
        }
        return dcDialogFactory;
    }

    private DialogFactory(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            // Try-with-resources closes the reader on both success and IOException; lines are
            // joined without separators, which is harmless for JSON whitespace.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open("dialog_theme.json")))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
            List<BaseDialogTheme> themes = new Gson().fromJson(sb.toString(), new TypeToken<List<BaseDialogTheme>>() {
            }.getType());
            if (themes != null && !themes.isEmpty()) {
                for (BaseDialogTheme theme : themes) {
                    // Prefix match where the first match in file order wins: app name "MyApp Lite"
                    // matches a theme named "MyApp", so longer names must be listed before their
                    // shorter prefixes.
                    if (PackageUtil.getAppName(context).startsWith(theme.getName())) {
                        dcDialogTheme = theme;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, leaving the theme null for the life of the process.
            e.printStackTrace();
        }
    }

    public BaseDialogTheme getDcDialogTheme() {
        return dcDialogTheme;
    }

    public static OneBtnDialog getOneBtnDialog(Context context) {
        return new OneBtnDialog(context);
    }

    public static DoubleBtnOnlyTitleDialog getDoubleBtnOnlyTitleDialog(Context context) {
        return new DoubleBtnOnlyTitleDialog(context);
    }

    public static DoubleBtnDialog getDoubleBtnDialog(Context context) {
        return new DoubleBtnDialog(context);
    }

    public static ThreeBtnDialog getThreeBtnDialog(Context context) {
        return new ThreeBtnDialog(context);
    }
}
