package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of running the app in Robolectric. It creates the manifest's
 * Application, launches the manifest's launcher activity, lets the main looper run the app's own
 * flow, launches each activity that the app starts, and prints every activity that comes up with
 * the texts it shows, saving a picture of each under target/screens/.
 * Run: see README ("Start"). Not part of the test run.
 */
@RunWith(AppStart.HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static String applicationClass;
    static String launcherClass;

    /** Runs start() once the manifest's classes are built, else notBuilt() on a plain Application. */
    public static class HostRunner extends RobolectricTestRunner {
        public HostRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            readManifest();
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
            Matcher m = Pattern.compile("<exclude>" + Pattern.quote(path) + "</exclude>\\s*<!--(.*?)-->").matcher(pom);
            return m.find() ? m.group(1).trim() : "not on the exclusion list";
        } catch (Exception e) {
            return e.toString();
        }
    }

    private final List<Activity> resumed = new ArrayList<>();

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
        long seconds = Long.getLong("start.seconds", 60);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: application " + app.getClass().getName());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcherClass);
        launch(launch);
        File screens = new File("target/screens");
        screens.mkdirs();
        int shown = 0;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    launch(next);
                }
            }
            while (shown < resumed.size()) {
                Activity a = resumed.get(shown++);
                shadowOf(Looper.getMainLooper()).idle();
                report(a, new File(screens, String.format("%02d-%s.png", shown, a.getClass().getSimpleName())));
            }
            Thread.sleep(100);
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("START: launching " + c.getName());
        Robolectric.buildActivity(c, intent).setup();
    }

    private void report(Activity a, File picture) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN: " + a.getClass().getName() + " " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View v, List<String> texts) {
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
