/*
 * Tests the app's WeChat share and login paths inside Robolectric without WeChat itself.
 * installWeChat() places a package signed with the SDK's expected certificate on the shadow
 * package manager. sentToWeChat() takes the intent the SDK started and returns its extras so the
 * request can be rebuilt. answer() sends a response back through the SDK's message channel into
 * WXEntryActivity. Both listeners append to one shared list, so each test asserts the exact order
 * of callbacks. The last test installs nothing and expects only failure callbacks and a toast.
 */
package com.allanex.abm.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.dalverix.library.sdk.wechat.wxapi.WxCallbackHelper;
import com.dalverix.library.sdk.wechat.wxapi.listener.OnWxCbImplListener;
import com.dalverix.sdk.wechat.sharekit.WXShareManager;
import com.dalverix.sdk.wechat.sharekit.reconstruction.OnShareListener;
import com.dalverix.sdk.wechat.sharekit.reconstruction.ShareType;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXApiInstall;
import com.dalverix.sdk.wechat.sharekit.reconstruction.WXManager;
import com.dalverix.sdk.wechat.sharekit.reconstruction.executors.SingleThreadExecutor;
import com.dalverix.sdk.wechat.wxapi.WXApiImpl;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests the app builds and hands to the WeChat SDK, read back from the intent the SDK
 * starts (Robolectric records it), and WeChat's answers sent back by the SDK's own channel to
 * WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {
    /**
     * This is both the package name installed on the shadow package manager and the package every
     * started intent must target.
     */
    private static final String WECHAT = "com.tencent.mm";
    private Application app;
    /**
     * Holds the callbacks from both listeners as text, in the order they arrive. JUnit makes a new
     * test instance per test, so every test starts with this list empty.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Each share outcome becomes "success", "failed" or "cancel" followed by the share type and,
     * for the last two, the message, which lets tests compare whole lists.
     */
    private final OnShareListener shareListener = new OnShareListener() {
        public void onShareSuccess(int type) { heard.add("success " + type); }
        public void onShareFailed(int type, String msg) { heard.add("failed " + type + " " + msg); }
        public void onCancelShare(int type, String msg) { heard.add("cancel " + type + " " + msg); }
    };
    private final OnWxCbImplListener authListener = new OnWxCbImplListener() {
        public void noWxAppNotInstall() { heard.add("not installed"); }
        // The cast assumes an auth response; in these tests only login answers are routed to this
        // listener.
        public void onResp(String state, BaseResp resp) { heard.add(state + " " + ((SendAuth.Resp) resp).code); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** A package that passes the SDK's check of WeChat's signing certificate, then the app's init. */
    public static void installWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK checks the installed package's signature against the certificate string held in
        // this private static field. Reading it by reflection lets the fake package pass without
        // copying the value into the test.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
        // Called only after the package exists, so the app's API is set up while WeChat counts as
        // installed.
        WXApiInstall.getInstance().initWxApi(app, "wx_app_id");
    }

    private void share(WXManager.Builder builder) throws InterruptedException {
        builder.setOnShareListener(shareListener).share();
        // The share's work runs on SingleThreadExecutor. The latch is counted down by a task
        // queued on that same executor after the share, so once it opens the share's work has run
        // and its intent can be read.
        CountDownLatch done = new CountDownLatch(1);
        SingleThreadExecutor.getInstance().executeAsync(done::countDown);
        // The 10-second bound makes a stuck executor fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The request the SDK started WeChat with. */
    public static Bundle sentToWeChat() {
        // Each call removes one intent from Robolectric's started-activity queue. A test that
        // shares twice must therefore drain the first intent before it reads the second.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("SDK started " + intent + ", command " + intent.getIntExtra("_wxapi_command_type", 0)
                + ", " + intent.getStringExtra("_mmessage_content"));
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /** WeChat's answer, sent through the SDK's channel to this app's WXEntryActivity. */
    private void answer(BaseResp resp) {
        // Builds message args aimed at this app with a send-response content and the response
        // serialised into the bundle. send returns false if the SDK rejects them.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(app, args));
        // Robolectric only records the started intent and does not launch it. So the token is
        // copied onto the intent under wx_token_key, and WXEntryActivity is built from that intent
        // by hand.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, intent);
        // The theme is set before setup() because the configured Application is the plain platform
        // one, and an AppCompat activity needs an AppCompat theme.
        entry.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        entry.setup();
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void webShareGoesToWeChatAndItsAnswerReachesTheListener() throws Exception {
        installWeChat();
        // An 800x600 image is larger than a thumbnail, so the share must scale it. The thumbnail
        // data has to end up between 1 and 32768 bytes, the SDK's 32 KB thumbnail limit.
        Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        share(WXManager.getInstance().builder().setTitle("Title").setDesc("Desc")
                .setWebUrl("https://shop.example/goods/1").setBitmap(image));
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals("https://shop.example/goods/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Title", req.message.title);
        // No WXType is set on this builder, and the request goes to the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);

        // A new Resp has errCode 0, which means success. The same object is then sent again as a
        // user cancel, so the listener hears a success and then a cancel with the SDK-side
        // message.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        answer(resp);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        assertEquals(List.of("success " + ShareType.TYPE_DEFAULT, "cancel " + ShareType.TYPE_DEFAULT + " 取消分享"), heard);
    }

    @Test
    public void textAndPictureSharesAndAPictureShareWithoutImage() throws Exception {
        installWeChat();
        // A text share built with WX_TILELINE must come out with the timeline scene.
        share(WXManager.getInstance().builder().setShareType(ShareType.TYPE_TXT).setDesc("Hello")
                .setWXType(ShareType.WXType.WX_TILELINE));
        SendMessageToWX.Req text = new SendMessageToWX.Req(sentToWeChat());
        assertEquals("Hello", ((WXTextObject) text.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);

        // A 1200x1200 image gives a full image object, but its thumbnail must still fit the
        // 32768-byte limit.
        Bitmap image = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        share(WXManager.getInstance().builder().setShareType(ShareType.TYPE_PICTURE).setBitmap(image));
        SendMessageToWX.Req picture = new SendMessageToWX.Req(sentToWeChat());
        assertTrue(((WXImageObject) picture.message.mediaObject).imageData.length > 0);
        assertTrue(picture.message.thumbData.length <= 32768);

        // A picture share with no bitmap starts no activity and reports a single failure for
        // TYPE_PICTURE.
        share(WXManager.getInstance().builder().setShareType(ShareType.TYPE_PICTURE));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("failed " + ShareType.TYPE_PICTURE + " 分享的图片不能为空"), heard);
    }

    @Test
    public void utilModuleBitmapShare() throws Exception {
        installWeChat();
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        // The int argument 1 produces the timeline scene asserted below, and the true return value
        // means the request was sent.
        assertTrue(WXShareManager.setWxBitmap(WXApiInstall.getInstance().getWXApi(), 1, image));
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }

    @Test
    public void sharesOfAThumbnailSizedImage() throws Exception {
        installWeChat();
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // immutable, as a decoded image is: its 100x100 thumbnail is the same object
        Bitmap shown = image.copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(WXShareManager.setWxBitmap(WXApiInstall.getInstance().getWXApi(), 1, shown));
        // Checks that the share did not recycle the bitmap it was handed, even though that bitmap
        // is also its thumbnail.
        assertFalse(shown.isRecycled());
        // Drains the first share's intent so the next read gets the web share.
        sentToWeChat();
        // This is another immutable copy, so the web share also builds its thumbnail from the
        // bitmap it was passed.
        WXShareManager.setWxResources(WXApiInstall.getInstance().getWXApi(), 0, "Title", "Desc",
                "https://shop.example/goods/2", image.copy(Bitmap.Config.ARGB_8888, false));
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals("https://shop.example/goods/2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void authAnswerReachesTheWxCallbackHelperListener() throws Exception {
        installWeChat();
        // This is the app-side WXApiImpl from the imported package, not the library class of the
        // same name used in miniProgramShare.
        WXApiImpl api = new WXApiImpl(app);
        api.registerApp("wx_app_id");
        // The listener is keyed by the state login-1. After the answer, that key is gone from
        // WxCallbackHelper, so the callback is delivered only once.
        api.wxLogin("login-1", null, authListener);
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("login-1", req.state);
        assertEquals("sdk", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = "login-1";
        resp.code = "code-1";
        answer(resp);
        assertEquals(List.of("login-1 code-1"), heard);
        assertFalse(WxCallbackHelper.getInstance().getWxCallbacks().containsKey("login-1"));
    }

    @Test
    public void miniProgramShare() throws Exception {
        installWeChat();
        // Fully qualified because the simple name WXApiImpl already refers to the app-side class
        // imported above.
        com.dalverix.library.sdk.wechat.wxapi.WXApiImpl api = new com.dalverix.library.sdk.wechat.wxapi.WXApiImpl(app);
        api.registerApp("wx_app_id");
        api.wxShareMiniPro("https://shop.example/old", "gh_mini", "pages/goods?id=1", "Goods", "Desc", new byte[]{1, 2});
        Bundle sent = sentToWeChat();
        assertEquals("gh_mini", sent.getString("_wxminiprogram_username"));
        assertEquals("pages/goods?id=1", sent.getString("_wxminiprogram_path"));
        // Neither the release type nor the session scene is passed to wxShareMiniPro, so both come
        // from the call's defaults.
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, sent.getInt("_wxminiprogram_type"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, new SendMessageToWX.Req(sent).scene);
    }

    @Test
    public void withoutWeChatNothingIsSent() throws Exception {
        // The API is set up with no WeChat package present, so the SDK's direct sendReq returns
        // false.
        WXApiInstall.getInstance().initWxApi(app, "wx_app_id");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(new WXTextObject("t"));
        assertFalse(WXAPIFactory.createWXAPI(app, "wx_app_id").sendReq(req));

        // Neither the share nor the login starts an activity. Each reports through its listener in
        // call order, the share's failure first and then the login's not-installed call, and a
        // toast is shown.
        share(WXManager.getInstance().builder().setWebUrl("https://shop.example/goods/1"));
        new WXApiImpl(app).wxLogin("login-2", null, authListener);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("failed " + ShareType.TYPE_DEFAULT + " 未检测到微信", "not installed"), heard);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }
}
