/*
 * Checks the framework's base activity and dialog kit under Robolectric. setUp initialises routing
 * and toasts, registers two activity lifecycle callbacks, then builds a Page so that it is the
 * running activity. One test uses the page's loading and toast methods. The other builds a
 * two-button dialog through DialogFactory, checks its title, themed colour and click callback,
 * then uses DialogHelper's toast and progress dialogs. ShadowDialog.getLatestDialog picks up each
 * dialog that the code under test shows.
 */
package com.dalverix.library.framework;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.base.IPresenter;
import com.dalverix.library.framework.dialog.CommonToastDialog;
import com.dalverix.library.framework.dialog.DoubleBtnDialog;
import com.dalverix.library.framework.dialog.ProgressDialog;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.dialog.lifecycle.DialogLifecycle;
import com.dalverix.library.framework.dialog.lifecycle.UILifecycleCallback;
import com.dalverix.library.framework.loading.LoadingDialog;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's page base and dialog kit, set up as CommonApplication does (ARouter, toasts,
 * the two activity lifecycle callbacks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkDialogTest {

    /** A page on the framework's BaseActivity with no presenter. */
    public static class Page extends BaseActivity<IPresenter> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so that the window is created with an
            // AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            // A stock layout is enough, since the tests only use the dialogs and toasts.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public IPresenter initPresenter() {
            return null;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData(Bundle savedInstanceState) {
        }
    }

    private Page page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        DCToastUtils.getInstance().init(app);
        // Both callbacks are registered before the page is built, because lifecycle callbacks only
        // see activities that start after registration.
        app.registerActivityLifecycleCallbacks(DialogLifecycle.getInstance());
        app.registerActivityLifecycleCallbacks(new UILifecycleCallback());
        // setup takes the page through create, start and resume.
        page = Robolectric.buildActivity(Page.class).setup().get();
    }

    /**
     * Casts the view with the given id to a TextView; this throws if the dialog has no such view
     * or it is of another kind.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsItsLoadingAndToasts() {
        page.showLoading("加载中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // The message view must carry the text passed to showLoading.
        assertEquals("加载中", text(loading, R.id.dialog_kit_tv_message));
        page.hideLoading();
        assertFalse(loading.isShowing());

        page.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogKitShowsThemedDialogsAndCallsBack() {
        final Dialog[] clicked = new Dialog[1];
        // The builder sets the title, content and both button labels; only the positive button
        // gets a click handler.
        DoubleBtnDialog dialog = DialogFactory.getDoubleBtnDialog(page)
                .buildTitle("删除账号").buildContent("确定删除吗").buildNegativeText("取消").buildPositiveText("删除")
                .setPositiveButton(new IDialogClick() {
                    @Override
                    public void onClick(Dialog d) {
                        clicked[0] = d;
                    }
                });
        dialog.show();
        assertEquals("删除账号", text(dialog, R.id.uiSpecs_tv_title));
        // Colour from assets/dialog_theme.json (the layout's own is #999999), picked by app name.
        TextView negative = dialog.findViewById(R.id.uiSpecs_btn_negative);
        assertEquals(Color.parseColor("#666666"), negative.getCurrentTextColor());
        // The click must reach the handler with the same dialog instance, as assertSame checks.
        dialog.findViewById(R.id.uiSpecs_btn_positive).performClick();
        assertSame(dialog, clicked[0]);

        // DialogHelper shows on the top activity; a toast dialog closes itself after 1.5 s.
        DialogHelper.showCompleteToast("复制成功");
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof CommonToastDialog && toast.isShowing());
        assertEquals("复制成功", text(toast, R.id.tv_message));
        assertEquals(View.VISIBLE, toast.findViewById(R.id.iv_image).getVisibility());
        // Advancing the main looper's clock by 1.6 s runs the toast dialog's 1.5 s dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(toast.isShowing());

        DialogHelper.showProgressDialog("上传中");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("上传中", text(progress, R.id.dialog_kit_tv_message));
        // dismissDialog must close the progress dialog shown just before it.
        DialogHelper.dismissDialog();
        assertFalse(progress.isShowing());
    }
}
