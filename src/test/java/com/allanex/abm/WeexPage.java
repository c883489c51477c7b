package com.allanex.abm;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.allanex.abm.weex.WXActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a Weex page in the tests: a live WXActivity, and the page's script played by
 * hand. Modules and components are made from the classes the app registered with the engine, by
 * their registered names, as the engine makes them; module and component methods are called by
 * name like the script calls them, with callbacks that print and keep what comes back. Arguments
 * and attributes are handed over as the engine hands the page's JSON: cast to the parameter's type
 * with fastjson. Events the components fire on the page are printed and kept too.
 */
public class WeexPage {
    public final ActivityController<WXActivity> controller;
    public final WXActivity activity;
    public final WXSDKInstance instance;
    /** What came back: "callback name <- data" and "event type <- data", in order. */
    public final List<String> heard = new ArrayList<>();
    private final Map<String, WXModule> modules = new HashMap<>();

    public WeexPage(String url) {
        controller = Robolectric.buildActivity(WXActivity.class, new Intent().putExtra("url", url)).setup();
        activity = controller.get();
        instance = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
                hear("event " + ref + "." + type, data);
            }
        };
    }

    private void hear(String who, Object data) {
        String line = who + " <- " + data;
        System.out.println(line);
        heard.add(line);
    }

    /** A callback for the script that prints and keeps what it is given. */
    public JSCallback callback(final String name) {
        return new JSCallback() {
            public void invoke(Object data) {
                hear(name, data);
            }

            public void invokeAndKeepAlive(Object data) {
                hear(name, data);
            }
        };
    }

    /** The module registered as name, made once for this page as the engine does. */
    @SuppressWarnings("unchecked")
    public <T extends WXModule> T module(String name) throws Exception {
        WXModule module = modules.get(name);
        if (module == null) {
            module = WXSDKEngine.getModuleClass(name).newInstance();
            module.mWXSDKInstance = instance;
            modules.put(name, module);
        }
        return (T) module;
    }

    /** Calls the module's @JSMethod method by name, as the script does, and lets the page run. */
    public Object call(String name, String method, Object... args) throws Exception {
        return call(module(name), method, args);
    }

    /** Calls a module's or component's @JSMethod method by name and lets the page run. */
    public Object call(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JSMethod.class)) {
                Object result = m.invoke(target, cast(m, args));
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + method);
    }

    private static Object[] cast(Method m, Object... args) {
        Object[] cast = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            cast[i] = TypeUtils.cast(args[i], m.getGenericParameterTypes()[i], ParserConfig.getGlobalInstance());
        }
        return cast;
    }

    /** Builds the component registered as type, listening to events, with its view made. */
    @SuppressWarnings("unchecked")
    public <T extends WXComponent> T component(String type, String ref, String... events) throws Exception {
        BasicComponentData data = new BasicComponentData(ref);
        for (String event : events) {
            data.getEvents().add(event);
        }
        Class<? extends WXComponent> cls = WXSDKEngine.getComponentClass(type);
        WXComponent component;
        try {
            Constructor<? extends WXComponent> c = cls.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class);
            component = c.newInstance(instance, null, data);
        } catch (NoSuchMethodException e) {
            component = cls.getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                    .newInstance(instance, null, false, data);
        }
        component.createView();
        return (T) component;
    }

    /** Sets a page attribute through the component's @WXComponentProp setter. */
    public void prop(WXComponent component, String name, Object value) throws Exception {
        // an overriding setter keeps its super's attribute; the call dispatches to the override
        for (Class<?> c = component.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
                if (prop != null && prop.name().equals(name)) {
                    m.invoke(component, cast(m, value));
                    idle();
                    return;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The latest dialog's view (a toast, menu or confirm dialog). */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The texts a view shows, joined by "|". */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The first view of a type (with this text, for a TextView) in view's tree. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs a stand-in server account in (its users.json) and keeps its token as the app does. */
    public static String login() throws Exception {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://ucenter.appserver.example/loginMobileAndPassword")
                .post(new okhttp3.FormBody.Builder().add("mobile", "13800000001")
                        .add("password", "424564e545b89ac5cf4b3102873ec5f3").build()).build()).execute();
        String token = com.google.gson.JsonParser.parseString(response.body().string())
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        com.dt.cache.sp.SPFactory.createUserSP().saveToken(token);
        return token;
    }

    /**
     * Answers the activity the page started for a result (camera, album) with data: to the
     * activity, and to the page's modules, as the engine passes results on. The request's intent.
     */
    public Intent answer(Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, data);
        for (WXModule module : modules.values()) {
            module.onActivityResult(request.requestCode, android.app.Activity.RESULT_OK, data);
        }
        idle();
        return request.intent;
    }

    /** Runs the page until what came back has n lines, or 20 s pass. */
    public void awaitHeard(int n) throws InterruptedException {
        await(() -> heard.size() >= n);
    }

    /** Runs the page until done holds, or 20 s pass. */
    public void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
    }

    public void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
