package com.allanex.abm.weex;

import com.allanex.abm.AppRun;
import com.dalverix.library.framework.utils.MD5Util;
import com.dalverix.library.weex.db.WXDBManager;
import com.dalverix.library.weex.entity.WXConfigEntity;
import com.dalverix.library.weex.util.WXCacheManager;
import com.dt.cache.sp.SPFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bundle schedule the app starts: a poll reads the version config; a bundle list newer
 * than the saved version is fetched, each bundle whose cached copy is missing or stale is
 * downloaded into the cache and the DB, and the list's version is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class WXConfigManagerTest {
    private static final String HOME = "home/workPlatIndex.weex.js";

    @Test
    public void pollDownloadsStaleBundlesAndSavesTheVersion() {
        AppRun run = new AppRun();
        WXConfigManager manager = WXConfigManager.getInstance();
        // the app's first poll has filled the cache (and is given a moment to save its version);
        // then one cached copy goes stale, and the saved version is older than the list's
        run.until(() -> WXCacheManager.getInstance().hasCacheFile(HOME) && WXDBManager.getInstance().query(HOME) != null);
        AppRun.pause(1000);
        String listed = WXDBManager.getInstance().query(HOME).getMd5();
        WXCacheManager.getInstance().saveFile(new WXConfigEntity(HOME, "https://weex-config.appserver.example/", null, null, "stale"), "stale");
        SPFactory.createOtherSP().saveValue(manager.sp_wx_config, "0.9.0");

        manager.stopSchedule();
        manager.startSchedule(run.app);
        run.until(() -> "1.0.0".equals(SPFactory.createOtherSP().getValue(manager.sp_wx_config)));
        assertTrue(manager.isUserLocal());
        assertEquals(HOME, manager.getIndexModule(HOME).getModule_id());
        run.until(() -> listed.equals(WXDBManager.getInstance().query(HOME).getMd5())
                && listed.equals(MD5Util.decode(WXCacheManager.getInstance().getCacheContent(HOME))));
    }
}
