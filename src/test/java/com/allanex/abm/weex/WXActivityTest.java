package com.allanex.abm.weex;

import android.content.Intent;
import android.view.View;

import com.allanex.abm.AppRun;
import com.allanex.abm.R;
import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.entity.WXConfigEntity;
import com.dalverix.library.weex.util.WXCacheManager;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A Weex page in WXActivity: the bundle's CDN config (md5), the bundle downloaded, cached and
 * rendered, the back key; a bundle that cannot be had shows the error view, and reload tries again.
 */
@RunWith(RobolectricTestRunner.class)
public class WXActivityTest {
    private static final String JS = "https://weex-config.appserver.example/data-tree-weex_weex/js/";
    private static final String MINE = "mine/index.weex.js";
    private final AppRun run = new AppRun();

    @After
    public void close() {
        run.finish();
    }

    @Test
    public void pageRendersBackKeyAndErrorViewReload() {
        // the bundle cache is on and filled (the app's config schedule); a stale copy of this
        // bundle, whose md5 is not the list's: the page downloads the bundle and caches it
        run.until(() -> WXConfigManager.getInstance().isUserLocal() && WXCacheManager.getInstance().hasCacheFile(MINE));
        WXCacheManager.getInstance().saveFile(new WXConfigEntity(MINE, JS + MINE, null, null, "stale"), "stale");
        WXActivity first = open(JS + MINE);
        run.until(() -> rendered(first));
        assertEquals(MINE, first.wxFragment.getModuleId());
        assertEquals(View.GONE, view(first, R.id.frame_loading));
        String md5 = first.wxFragment.wxMD5;
        run.until(() -> md5.equals(MD5Util.decode(WXCacheManager.getInstance().getCacheContent(MINE))));
        assertEquals(md5, WXDBManager.getInstance().query(MINE).getMd5());
        // opened again: from the cache, no CDN config asked
        WXActivity page = open(JS + MINE);
        run.until(() -> rendered(page));
        assertNull(page.wxFragment.wxMD5);
        // back goes to the page's script when it listens, else closes the page
        List<Object> back = new ArrayList<>();
        page.eventListener(new JSCallback() {
            public void invoke(Object data) { back.add(data); }
            public void invokeAndKeepAlive(Object data) { back.add(data); }
        });
        page.onBackPressed();
        assertEquals("[{result=back}]", back.toString());
        assertFalse(page.isFinishing());
        page.eventListener(null);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        WXActivity missing = open(JS + "none/index.weex.js");
        run.until(() -> view(missing, R.id.frame_err) == View.VISIBLE);
        run.tap("resetLoad");
        assertEquals(View.VISIBLE, view(missing, R.id.frame_loading));
        run.until(() -> view(missing, R.id.frame_err) == View.VISIBLE);
    }

    private WXActivity open(String url) {
        return run.launch(new Intent(run.app, WXActivity.class).putExtra("url", url));
    }

    private static boolean rendered(WXActivity page) {
        return page.wxFragment.wXSDKInstance.getRootComponent() != null;
    }

    private static int view(WXActivity page, int id) {
        return page.wxFragment.getView().findViewById(id).getVisibility();
    }
}
