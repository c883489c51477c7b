/*
 * Drives the page's prompt modules through WeexPage.call and checks two things: the dialogs that
 * Robolectric's ShadowDialog records, and the callback lines collected in page.heard. One test
 * runs a menu sheet, a confirm dialog, two toasts and a progress dialog in that order. Its last
 * assertion compares the whole ordered callback list, so each step must report in this order and
 * no more often than expected.
 */
package com.allanex.abm.module;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.allanex.abm.WeexPage;
import com.allanex.abm.views.dialog.SDDialogConfirm;
import com.allanex.abm.views.dialog.SDDialogMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The page's menu sheet (actionSheet), confirm dialog and toasts (promptModule) and progress
 * dialog (loadingModule).
 */
@RunWith(RobolectricTestRunner.class)
public class PromptModulesTest {

    /**
     * Builds a HashMap from alternating key and value arguments. Keys must be Strings, a repeated
     * key keeps its later value, and an odd argument count throws ArrayIndexOutOfBoundsException
     * when the last key has no value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void menuConfirmAndLoading() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/a.js");
        // "items" missing: the module checks for it and shows nothing
        page.call("actionSheet", "create", map("title", "t"), page.callback("sheet"));
        // No dialog has been shown yet in this test, so a null latest dialog proves the call
        // without items opened nothing.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The type-1 entry is not expected in the list: the adapter count asserted below is 2, the
        // two type-2 entries.
        page.call("actionSheet", "create", map("items", Arrays.asList(map("type", 1, "message", "hidden"),
                map("type", 2, "message", "拍照"), map("type", 2, "message", "相册"))), page.callback("sheet"));
        SDDialogMenu menu = (SDDialogMenu) ShadowDialog.getLatestDialog();
        ListView list = WeexPage.find(WeexPage.dialog(), ListView.class, null);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks row position 1. The expected callback reports index=2, which is that entry's
        // position in the items list sent, not its row position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Runs the queued main-looper work so the dismissal has happened before isShowing is
        // checked.
        page.idle();
        assertFalse(menu.isShowing());

        page.call("promptModule", "show", map("title", "提示", "message", "确定删除?", "cancel", "取消", "confirm", "删除"), page.callback("confirm"));
        SDDialogConfirm confirm = (SDDialogConfirm) ShadowDialog.getLatestDialog();
        assertEquals("确定删除?", confirm.mTvContent.getText().toString());
        // Tapping the confirm label's TextView is what yields the "confirm <- {result=success}"
        // line.
        WeexPage.find(WeexPage.dialog(), TextView.class, "删除").performClick();

        // a success toast that the next toast replaces reports once
        page.call("promptModule", "showListener", map("msg", "已付款", "type", "success"), page.callback("paid"));
        // This prompt passes no callback. Idling afterwards lets it replace the success toast,
        // which must still add exactly one "paid" line.
        page.call("promptModule", "showPrompt", map("msg", "网络不可用", "type", "prompt"));
        page.idle();

        page.call("loadingModule", "show", map("msg", "加载中"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Cancel dismisses without any idle step, and its callback reports result=dismiss.
        page.call("loadingModule", "cancel", page.callback("loading"));
        assertFalse(loading.isShowing());

        // The first create call (no items) and showPrompt add nothing, so four lines remain, in
        // call order.
        assertEquals(Arrays.asList("sheet <- {result=success, data={message=相册, index=2}}",
                "confirm <- {result=success}", "paid <- {result=success}", "loading <- {result=dismiss}"), page.heard);
    }
}
