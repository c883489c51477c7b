/*
 * Runs the app in Robolectric as a person would see it. HostRunner picks start when the manifest's
 * application and launcher classes load, and otherwise notBuilt, which only reports why. start
 * launches the launcher activity and then loops on wall-clock time. Each pass idles the main
 * looper for 200 ms, serves started services, launches queued activity intents, reports screens
 * that have settled, new or changed dialogs and new toasts, and tries one input step. The resumed
 * and resumedAt lists, with the shown index, tie the lifecycle callback to the reporting; a step
 * that cannot run yet stays queued for the next pass.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of running the app in Robolectric. It creates the manifest's
 * Application, launches the manifest's launcher activity, lets the main looper run the app's own
 * flow, launches each activity that the app starts, creates each service that the app starts or
 * binds, and prints every activity and dialog that comes up with the texts it shows (a dialog again
 * when they change), saving a picture of each under target/screens/, and each intent that is not
 * for an activity of the app.
 * What a person does with the device, given as -Dstart.input="step;step;...": "type:ID=TEXT" types
 * into the view with that id (its resource entry name), "click:ID_OR_TEXT" taps the view with that
 * id or text (each waits until such a view shows, in the newest showing dialog or else the newest
 * screen), "wait:SECONDS", "shake" (the device's accelerometer), "allow" (grants what the screen on
 * top asked for, once it asks: permissions, or installing apps on the unknown-sources settings
 * page), "restart" (leaves every screen and starts the launcher again, in the same process).
 * Run: see README ("Start"). Not part of the test run.
 */
@RunWith(AppStart.HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The namespace for getAttributeNS, which finds the attributes only because the parser is
     * namespace-aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * An application element without a name gives the empty string, which built() rejects, so
     * notBuilt runs.
     */
    static String applicationClass;
    /**
     * When several activities have the LAUNCHER category, the last one in the manifest wins.
     */
    static String launcherClass;

    /** Runs start() once the manifest's classes are built, else notBuilt() on a plain Application. */
    public static class HostRunner extends RobolectricTestRunner {
        public HostRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            // The manifest is read here, before any method runs, because the choice between start
            // and notBuilt needs both class names.
            readManifest();
            // Only one method is kept: start when both classes load, notBuilt otherwise.
            String run = built(applicationClass) && built(launcherClass) ? "start" : "notBuilt";
            List<FrameworkMethod> methods = new ArrayList<>();
            for (FrameworkMethod m : super.computeTestMethods()) {
                if (m.getName().equals(run)) {
                    methods.add(m);
                }
            }
            return methods;
        }
    }

    static void readManifest() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            // A relative path, so the run has to start from the module's directory.
            Document doc = f.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"));
            Element app = (Element) doc.getElementsByTagName("application").item(0);
            applicationClass = app.getAttributeNS(ANDROID, "name");
            NodeList activities = doc.getElementsByTagName("activity");
            for (int i = 0; i < activities.getLength(); i++) {
                Element a = (Element) activities.item(i);
                NodeList categories = a.getElementsByTagName("category");
                for (int j = 0; j < categories.getLength(); j++) {
                    if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttributeNS(ANDROID, "name"))) {
                        launcherClass = a.getAttributeNS(ANDROID, "name");
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the manifest", e);
        }
    }

    static boolean built(String className) {
        try {
            // initialize is false, so only loading is tried and no static initialiser runs;
            // LinkageError covers a class that is present while something it needs is not.
            Class.forName(className, false, AppStart.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Why a class is not built: its line in pom.xml's exclusion list. */
    static String whyNotBuilt(String className) {
        try {
            String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8");
            String path = className.replace('.', '/') + ".java";
            // For com.a.B the path is com/a/B.java, and a pom holding
            // <exclude>com/a/B.java</exclude> followed by a comment gives that comment's trimmed
            // text.
            Matcher m = Pattern.compile("<exclude>" + Pattern.quote(path) + "</exclude>\\s*<!--(.*?)-->").matcher(pom);
            return m.find() ? m.group(1).trim() : "not on the exclusion list";
        } catch (Exception e) {
            // Errors come back as text, so notBuilt still prints its line.
            return e.toString();
        }
    }

    /**
     * Every resume appends, so a screen that resumes again is listed and reported again.
     */
    private final List<Activity> resumed = new ArrayList<>();
    /**
     * resumedAt.get(i) is the wall-clock time of resumed.get(i); both lists are only added to
     * together.
     */
    private final List<Long> resumedAt = new ArrayList<>();
    /**
     * Dialogs that have been pictured already, matched by identity.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * The texts last printed for the newest dialog; a dialog is printed again only when they
     * change.
     */
    private List<String> dialogTexts;
    private final LinkedList<String> input = new LinkedList<>();
    /**
     * Wall-clock ms before which no step is tried; only wait sets it.
     */
    private long waitUntil;
    private android.widget.Toast lastToast;
    private Sensor accelerometer;

    @Test
    @Config(application = Application.class)
    public void notBuilt() {
        readManifest();
        for (String c : new String[]{applicationClass, launcherClass}) {
            System.out.println("START: " + c + (built(c) ? " is built" : " is not built: " + whyNotBuilt(c)));
        }
    }

    @Test
    public void start() throws Exception {
        readManifest();
        // -Dstart.seconds sets how long the loop runs, 60 by default.
        long seconds = Long.getLong("start.seconds", 60);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: application " + app.getClass().getName());
        // Set before the first launch, so binds made by the first screen already reach real
        // services.
        bindServices();
        whenResumed(app, a -> {
            resumed.add(a);
            resumedAt.add(System.currentTimeMillis());
        });
        // Added before launch, so a screen that looks for the accelerometer as it comes up finds
        // it.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        String steps = System.getProperty("start.input", "");
        if (!steps.isEmpty()) {
            // For example, "type:edit_code=123456;click:btn_login" gives two steps; a step's text
            // cannot hold a semicolon.
            input.addAll(Arrays.asList(steps.split(";")));
        }
        // Kept for restart, which launches the same intent again.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcherClass);
        launch(launch);
        File screens = new File("target/screens");
        screens.mkdirs();
        int shown = 0;
        int pictures = 0;
        long end = System.currentTimeMillis() + seconds * 1000;
        for (boolean last = false; !last; ) {
            // last is taken before the pass, so after the deadline one more full pass runs and
            // then the loop ends; on that pass every remaining screen is reported without waiting.
            last = System.currentTimeMillis() >= end;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            startServices(app);
            Intent next;
            // Activity starts are drained each pass; an intent with no component is printed and
            // not launched.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    launch(next);
                } else {
                    System.out.println("START: not an activity of the app: " + next);
                }
            }
            // a screen is shown once it has had a moment (SETTLE_MS) to fill in, or as it leaves
            while (shown < resumed.size() && (last || resumed.get(shown).isFinishing()
                    || System.currentTimeMillis() - resumedAt.get(shown) >= SETTLE_MS)) {
                Activity a = resumed.get(shown++);
                // Idling lets pending layout and posted work land before the texts are read and
                // the picture is drawn.
                shadowOf(Looper.getMainLooper()).idle();
                report(a.getClass().getName(), a.getWindow().getDecorView(),
                        new File(screens, String.format("%02d-%s.png", ++pictures, a.getClass().getSimpleName())));
            }
            // Only the newest dialog is looked at: a dialog seen for the first time gets a
            // picture, and after that only changed texts are printed.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && !dialogs.contains(d)) {
                dialogs.add(d);
                dialogTexts = report("dialog " + d.getClass().getName(), d.getWindow().getDecorView(),
                        new File(screens, String.format("%02d-%s.png", ++pictures, d.getClass().getSimpleName())));
            } else if (d != null && d.isShowing()) {
                List<String> texts = new ArrayList<>();
                collectTexts(d.getWindow().getDecorView(), texts);
                if (!texts.equals(dialogTexts)) {
                    dialogTexts = texts;
                    System.out.println("SCREEN: dialog " + d.getClass().getName() + " " + texts);
                }
            }
            android.widget.Toast toast = ShadowToast.getLatestToast();
            // Compared by identity, so a new toast is printed even when its text repeats.
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                List<String> texts = new ArrayList<>();
                // A text toast gives its text; a toast with a custom view gives the texts in that
                // view.
                if (ShadowToast.getTextOfLatestToast() != null) {
                    texts.add(ShadowToast.getTextOfLatestToast());
                } else if (toast.getView() != null) {
                    collectTexts(toast.getView(), texts);
                }
                System.out.println("TOAST: " + texts);
            }
            // At most one step runs per pass, and only after any wait has ended; the step is
            // removed only when it ran, so one that returns false stays at the head.
            if (!input.isEmpty() && System.currentTimeMillis() >= waitUntil && step(app, input.peek(), launch)) {
                input.remove();
            }
            // A real sleep, so that work on other threads can move on between passes.
            Thread.sleep(100);
        }
    }

    /**
     * How long a resumed screen gets to fill in before it is reported, by wall clock.
     */
    private static final long SETTLE_MS = 2000;

    /** One step of start.input; false while its view has not shown yet. */
    private boolean step(Application app, String step, Intent launch) throws Exception {
        // The limit of 2 keeps any further colons in the step's text, e.g. "type:edit_code=12:34".
        String[] kv = step.split(":", 2);
        if (kv[0].equals("wait")) {
            // "wait:5" holds later steps back for five seconds; the wait step itself is done at
            // once.
            waitUntil = System.currentTimeMillis() + Long.parseLong(kv[1]) * 1000;
        } else if (kv[0].equals("shake")) {
            SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{24f, 2f, 9.8f}).build());
        } else if (kv[0].equals("allow")) {
            // the system's permission screen, answered "allow"
            Activity top = topActivity();
            // Only the top screen's pending start-for-result is looked at.
            ShadowActivity.IntentForResult asked = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (asked != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(asked.intent.getAction())) {
                // Unknown sources: the app is allowed to install packages and the settings page
                // answers RESULT_OK.
                shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
                shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
            } else if (asked == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
                // Nothing asked for yet: the step stays queued and is tried on the next pass.
                return false;
            } else {
                String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            }
        } else if (kv[0].equals("restart")) {
            // The old entries stay in the lists; topActivity skips them once they are finishing.
            for (Activity a : resumed) {
                a.finish();
            }
            launch(launch);
        } else {
            // "type:edit_code=123456" gives the target edit_code and the text 123456; any kind
            // other than type is handled as a tap.
            String target = kv[0].equals("type") ? kv[1].substring(0, kv[1].indexOf('=')) : kv[1];
            View v = find(topView(), target);
            // A view not shown yet returns false, so the step waits for it.
            if (v == null || !v.isShown()) {
                return false;
            }
            if (kv[0].equals("type")) {
                editText(v).setText(kv[1].substring(kv[1].indexOf('=') + 1));
            } else {
                tap(v);
            }
        }
        System.out.println("INPUT: " + step);
        return true;
    }

    private View topView() {
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        // The newest showing dialog wins over every activity.
        for (int i = shownDialogs.size() - 1; i >= 0; i--) {
            if (shownDialogs.get(i).isShowing()) {
                return shownDialogs.get(i).getWindow().getDecorView();
            }
        }
        Activity top = topActivity();
        return top == null ? null : top.getWindow().getDecorView();
    }

    private Activity topActivity() {
        // Newest first, skipping screens that are finishing or destroyed.
        for (int i = resumed.size() - 1; i >= 0; i--) {
            if (!resumed.get(i).isFinishing() && !resumed.get(i).isDestroyed()) {
                return resumed.get(i);
            }
        }
        return null;
    }

    /** Taps a view: the tap lands on the innermost clickable view around it. */
    public static void tap(View v) {
        // A text inside a clickable row taps the row; with no clickable ancestor, the top view
        // reached gets the click.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The text field a view is or holds. */
    public static TextView editText(View v) {
        if (v instanceof EditText) {
            return (TextView) v;
        }
        // Depth-first: the first text field found in child order is the one returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = editText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The view whose id's entry name or whose text is target. */
    public static View find(View v, String target) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Ids of 0 or below have no entry name; a runtime id without a resource name throws, and
        // that view is then matched by text only.
        if (v.getId() > 0) {
            try {
                if (target.equals(v.getResources().getResourceEntryName(v.getId()))) {
                    return v;
                }
            } catch (RuntimeException noName) {
                // an id without a resource name
            }
        }
        // contentEquals compares characters, so styled text matches plain target text.
        if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Pre-order and depth-first, so the outermost and first match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        // The component's class has to be on the classpath, or this throws.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("START: launching " + c.getName());
        // setup runs the activity up to resumed, which the lifecycle callback records.
        Robolectric.buildActivity(c, intent).setup();
    }

    /** Hands each activity of the app that comes up (resumes) to onResumed. */
    public static void whenResumed(Application app, java.util.function.Consumer<Activity> onResumed) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only resumes are passed on; the other callbacks do nothing.
            public void onActivityResumed(Activity a) {
                onResumed.accept(a);
            }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /**
     * The system's part for the services of the manifest that the app binds: each is created, bound
     * and handed to the app's connection, once for all its binds (Robolectric's real bound
     * services).
     */
    public static void bindServices() {
        // The property only changes binds made after it is set, so start sets it before the first
        // launch.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private static Application servicesApp;
    private static final Map<ComponentName, Service> started = new HashMap<>();

    /** The system's part for the app's services it started: each created once, then each start handed to it. */
    public static void startServices(Application app) {
        // A new application clears the map, so services from an earlier application are not
        // reused.
        if (servicesApp != app) {
            servicesApp = app;
            started.clear();
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // Implicit intents and intents for other packages are skipped.
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                continue;
            }
            Service service = started.get(next.getComponent());
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                started.put(next.getComponent(), service);
            }
            // Each start is handed straight to onStartCommand; no system queue sits in between.
            service.onStartCommand(next, 0, started.size());
        }
    }

    private List<String> report(String name, View root, File picture) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN: " + name + " " + texts);
        // A view that is not laid out yet has its texts printed but gets no picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // PNG is lossless, so the quality value has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return texts;
    }

    private static void collectTexts(View v, List<String> texts) {
        // Hidden subtrees are dropped, so the list holds only visible text, in pre-order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), texts);
            }
        }
    }
}
