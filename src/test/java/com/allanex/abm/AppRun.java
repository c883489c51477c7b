package com.allanex.abm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allanex.abm.ui.MainActivity;
import com.allanex.abm.ui.splash.SplashActivity;
import com.dalverix.library.framework.utils.UIStackHelper;
import com.dt.cache.sp.SPFactory;
import com.dt.login.login.LoginActivity;

import host.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's start in the tests, as the start command does it: the manifest's
 * Application (Robolectric makes it), the launcher activity, each activity the app starts brought
 * up in turn while the main looper and the network run, the services it starts or binds, and what
 * a person does (type, tap, shake).
 * The local stand-in server plays the back end; its data-file user logs in.
 */
public final class AppRun {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "abm12345";

    public final Application app = RuntimeEnvironment.getApplication();
    public final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity top;

    /**
     * A fresh install: nothing stored. The JVM runs the tests' starts one after another, so what
     * outlives one (the app's preference store, ARouter's context, the activity stack, the file
     * provider's folders) is reset.
     */
    public AppRun() {
        SPFactory.createUserSP().clearAll();
        SPFactory.createDataSP().clearAll();
        SPFactory.createOtherSP().clearAll();
        SPFactory.createCustomizeSP("acg_protocol").clearAll();
        AppStart.bindServices();
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        UIStackHelper.getInstance().getAll().clear();
        fileProviderRoots().clear();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        AppStart.whenResumed(app, a -> top = a);
    }

    /** FileProvider keeps the folders of the first start's data directory. */
    private static java.util.Map<?, ?> fileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            return (java.util.Map<?, ?>) cache.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the launcher icon. */
    public SplashActivity start() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controllers.add(c);
        c.setup();
        return (T) c.get();
    }

    /** Lets the app run, bringing up what it starts, until a screen of type is on top (20 s at most). */
    public <T extends Activity> T until(Class<T> type) {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    launch(next);
                }
            }
            if (type.isInstance(top) && !top.isFinishing()) {
                return type.cast(top);
            }
            pause(100);
        }
        fail("no " + type.getSimpleName() + " came up; on top: " + top);
        return null;
    }

    /** Lets the app and the network run until done holds (10 s at most). */
    public void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            tick();
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    /** A logged-out start through the login screen with the data-file user's password, to Main. */
    public MainActivity login() {
        return login(MOBILE, PASSWORD);
    }

    public MainActivity login(String mobile, String password) {
        start();
        return signIn(mobile, password);
    }

    /** On the login screen the start brought up: agrees, signs in with the password, to Main. */
    public MainActivity signIn(String mobile, String password) {
        until(LoginActivity.class);
        tap("同意");
        tap("密码登录");
        type("edit_mobile", mobile);
        type("edit_psd", password);
        tap("btn_login");
        return until(MainActivity.class);
    }

    /** Types into the field with this id (its resource name), in the newest dialog or screen. */
    public void type(String id, String text) {
        AppStart.editText(view(id)).setText(text);
        idle();
    }

    /** Taps the view with this id (its resource name) or text, in the newest dialog or screen. */
    public void tap(String idOrText) {
        AppStart.tap(view(idOrText));
        idle();
    }

    public View view(String idOrText) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        View v = AppStart.find(d != null && d.isShowing() ? d.getWindow().getDecorView() : top.getWindow().getDecorView(), idOrText);
        if (v == null) {
            fail("no " + idOrText + " on " + top);
        }
        return v;
    }

    /** The person leaves the screen and comes back to it. */
    public void reopen(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().restart().start().resume();
            }
        }
        idle();
    }

    /** Everything the app left open is closed (its screens register on app-wide buses). */
    public void finish() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.startServices(RuntimeEnvironment.getApplication());
    }

    /** Lets 100 ms pass, for the app's threads and on the main looper's clock (its delayed messages). */
    public static void tick() {
        pause(100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        idle();
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a view shows, joined by "|". */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
