package com.dalverix.sdk.umeng;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The app start's analytics step: the app's package picks its appkey and the real Umeng SDK initialises. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibAccessUmengTest {

    @Test
    public void initialisesUmengForTheAppPackage() {
        LibAccessUmeng.initUmengAnalysis(RuntimeEnvironment.getApplication(), false, "access");
        assertTrue(UMConfigure.getInitStatus());
    }
}
