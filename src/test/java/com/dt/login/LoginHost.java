package com.dt.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allanex.abm.interceptor.HeaderInterceptor;
import com.dalverix.library.framework.dialog.lifecycle.UILifecycleCallback;
import com.dalverix.library.framework.toast.DCToastUtils;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.RequestManager;
import com.dalverix.sdk.geetest.utils.GeetestUtils;
import com.dt.cache.sp.SPFactory;
import com.dt.login.prelogin.PreLoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the login screens against the local stand-in server: the app's start-up
 * steps these screens rest on (the parts of CommonApplication and DataTreeApplication: preferences,
 * ARouter, toasts, the activity stack, the API client from assets/abm-domain.yaml with the app's
 * header interceptor), bringing up the activities the app starts, and what a person does outside
 * the app: solving the captcha's web challenge and reading the code sent to the phone (the server's
 * log).
 */
public final class LoginHost {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "abm12345";

    /** A fresh install's state, with the first-install agreement already accepted. */
    public static Application boot() {
        Application app = RuntimeEnvironment.getApplication();
        SPFactory.init(app);
        // ARouter keeps the context of its first init; each test has a new Application.
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException firstTest) {
            // not started yet
        }
        ARouter.init(app);
        DCToastUtils.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(new UILifecycleCallback());
        RequestManager.Build build = RequestManager.with(app, false);
        build.resolve("abm-domain.yaml");
        build.addInterceptor(new HeaderInterceptor()).build();
        // The client is made once per run; a test before this one may have pointed its domains elsewhere.
        try (BufferedReader yaml = new BufferedReader(new InputStreamReader(app.getAssets().open("abm-domain.yaml")))) {
            for (String line; (line = yaml.readLine()) != null; ) {
                if (!line.startsWith("#") && line.contains(": ")) {
                    ApiClient.getInstance().addDomain(line.substring(0, line.indexOf(": ")), line.substring(line.indexOf(": ") + 2).trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        UIStackHelper.getInstance().getAll().clear();
        SPFactory.createUserSP().clearAll();
        SPFactory.createDataSP().clearAll();
        SPFactory.createOtherSP().clearAll();
        SPFactory.createOtherSP().saveValue("isFirstInstaller", "false");
        PreLoginActivity.sIsAddAccount = false;
        return app;
    }

    /** The activity that the app started last, brought up; it must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network run until done holds (10 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a toast since the last click and gives its text. */
    public static String toast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    public static void type(View screen, int id, String text) {
        ((ImageEditText) screen.findViewById(id)).setText(text);
        idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /** Clicks; a throttled button takes the next click 1 or 2 s after the last. */
    public static void click(View screen, int id) {
        View view = screen.findViewById(id);
        if (!view.isEnabled()) {
            fail("not enabled: " + screen.getResources().getResourceEntryName(id));
        }
        ShadowToast.reset();
        view.performClick();
        idle();
    }

    /** Answers the dialog on top (the framework's two-button dialog) with its right or left button. */
    public static void answerDialog(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog open", dialog != null && dialog.isShowing());
        ShadowToast.reset();
        dialog.findViewById(positive ? com.dalverix.library.framework.R.id.uiSpecs_btn_positive
                : com.dalverix.library.framework.R.id.uiSpecs_btn_negative).performClick();
        idle();
    }

    /**
     * Solves the captcha that the screen's part (a BaseGeetestActivity or BaseGeetestFragment)
     * opened: once the gate's register answer (API1) is in, gives the SDK's result callback for the
     * challenge it issued, as the SDK does after a solved web challenge.
     */
    public static void solveCaptcha(Object part) throws Exception {
        Class<?> c = part.getClass();
        while (!c.getSimpleName().startsWith("BaseGeetest")) {
            c = c.getSuperclass();
        }
        Field f = c.getDeclaredField("mGeetestUtils");
        f.setAccessible(true);
        GeetestUtils utils = (GeetestUtils) f.get(part);
        waitUntil(() -> utils.getGt3ConfigBean().getApi1Json() != null);
        String challenge = utils.getGt3ConfigBean().getApi1Json().getString("challenge");
        JSONObject result = new JSONObject()
                .put("geetest_challenge", challenge)
                .put("geetest_validate", "solved-" + challenge)
                .put("geetest_seccode", "solved-" + challenge + "|jordan");
        ShadowToast.reset();
        utils.getGt3ConfigBean().getListener().onDialogResult(result.toString());
        idle();
    }

    /** The newest code the server sent to mobile ("+86-..."), as its log shows it. */
    public static String code(String mobile) throws Exception {
        String mark = "] " + mobile + " code ";
        String found = null;
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/run/server.log"));
        for (String line : lines) {
            int at = line.indexOf(mark);
            if (at >= 0) {
                found = line.substring(at + mark.length(), at + mark.length() + 6);
            }
        }
        assertNotNull("no code sent to " + mobile, found);
        return found;
    }
}
