package com.dalverix.library.framework.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * An app-wide loading and toast look, found through ARouter. A false result means "not shown",
 * and the base classes then use their own.
 */
public interface IWidgetProvider extends IProvider {

    boolean showLoading(CharSequence msg);

    void hideLoading();

    boolean showToast(String msg);
}
