/*
 * Drives the splash screen through AppRun under Robolectric and checks where each start ends up.
 * The first test starts with no session, reads the version label, signs in into Main, then starts
 * again to reach a fresh Main directly. The second test seeds a token and an account list in the
 * older stores, and checks that a start moves them into the current user store, first with a
 * readable list and then with an unreadable one.
 */
package com.allanex.abm.ui.splash;

import android.content.Context;
import android.widget.TextView;

import com.allanex.abm.AppRun;
import com.allanex.abm.R;
import com.allanex.abm.policy.PolicyProviderHelper;
import com.allanex.abm.ui.MainActivity;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.SharedPreferencesFactory;
import com.dt.login.entity.UserInfoBean;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The splash plays its animation, reads the policy versions (appStart) and the app config,
 * then opens the login screen when nobody is logged in and Main when someone is.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own AppRun; close()
     * finishes it afterwards.
     */
    private final AppRun run = new AppRun();

    @After
    public void close() {
        run.finish();
    }

    @Test
    public void loggedOutStartGoesToLoginThenASecondStartToMain() {
        // This is a static field, so it is cleared first; otherwise the later assertion could pass
        // on a value left by an earlier test in the same JVM.
        PolicyProviderHelper.servicePolicyVersion = null;
        SplashActivity splash = run.start();
        assertEquals("v 1.2.1", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        MainActivity main = run.signIn(AppRun.MOBILE, AppRun.PASSWORD);
        assertTrue(splash.isFinishing());
        assertEquals("2", PolicyProviderHelper.servicePolicyVersion);

        // Finishing the run keeps the saved session, so the next start skips login. assertNotSame
        // proves a new Main was opened rather than the earlier one being found again.
        run.finish();
        SplashActivity again = run.start();
        assertNotSame(main, run.until(MainActivity.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void olderVersionsUserMovesOverAndOpensMain() {
        // The token goes through the older preferences factory and the account list into the Weex
        // storage file, which are the two places the start moves data from.
        SharedPreferencesFactory.createUserSharedPreferences().saveToken("old-token");
        legacyAccounts("[{\"id\":1001,\"token\":\"old-token\",\"mobile\":\"+86-13800000001\",\"nickname\":\"Lin Qiao\"}]");
        run.start();
        run.until(MainActivity.class);
        assertEquals("old-token", SPFactory.createUserSP().getToken());
        // Once the data has moved, the old store's token reads as an empty string rather than
        // null.
        assertEquals("", SharedPreferencesFactory.createUserSharedPreferences().getToken());
        assertEquals("Lin Qiao", SPFactory.createUserSP().getUser(UserInfoBean.class).getName());
        run.finish();

        // an account list it cannot read: the token still moves over and Main opens
        SPFactory.createUserSP().clearAll();
        // The new store was cleared just before this, so this pass starts with no token and no
        // user. The list that cannot be read leaves the user null, while the token still moves
        // over.
        SharedPreferencesFactory.createUserSharedPreferences().saveToken("old-token");
        legacyAccounts("not a list");
        run.start();
        run.until(MainActivity.class);
        assertEquals("old-token", SPFactory.createUserSP().getToken());
        assertNull(SPFactory.createUserSP().getUser(UserInfoBean.class));
    }

    /** The accounts an older version kept in the pages' storage. */
    private static void legacyAccounts(String json) {
        // commit() writes synchronously, so the value is stored before the next start reads it.
        WXSDKEngine.getApplication().getSharedPreferences("wx_storage", Context.MODE_PRIVATE)
                .edit().putString("account", json).commit();
    }
}
