/*
 * Exercises the util module through WeexPage.call and checks its visible effects. Share sheets are
 * read as '|'-joined dialog texts, and the clipboard and WeChat requests are inspected. Saved
 * cards, images and videos are checked on external storage, in the media store and in the media
 * scanner's recorded paths. Pay results are checked through event-bus posts and activity lifecycle
 * changes, and account, cache and device helpers through shared preferences, the cache directory
 * and callback lines in page.heard. Saves need WRITE_EXTERNAL_STORAGE granted first. Card saves
 * are spaced a second apart so that each lands under a different name.
 */
package com.allanex.abm.module;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allanex.abm.AppRun;
import com.allanex.abm.WeexPage;
import com.allanex.abm.eventbus.EnumEventTag;
import com.allanex.abm.ui.preview.PreviewActivity;
import com.allanex.abm.wxapi.WeChatTest;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.user.UserSharedPreferences;
import com.dt.login.entity.UserInfoBean;
import com.sunday.eventbus.SDEventManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's util module: share dialogs, gallery saves and the image watcher, WeChat
 * pay and Alipay, account, cache and device helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {
    /**
     * The %s receives share_type. copy_item is the text the copy option is expected to put on the
     * clipboard.
     */
    private static final String SHARE = "{\"share_type\":\"%s\",\"title\":\"T\",\"desc\":\"D\",\"webUrl\":\"https://shop.example/1\",\"imageUrl\":\"https://shop.example/1.jpg\",\"copy_item\":\"copy me\"}";

    @Test
    public void shareDialogs() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/a.js");
        page.call("utilModule", "share", String.format(SHARE, "share_goods"), page.callback("share"));
        // texts joins the dialog's texts with '|'. The leading '|' is stripped so the goods
        // options compare as an exact ordered string.
        assertEquals("微信|朋友圈|复制链接|取消|", WeexPage.texts(WeexPage.dialog()).replaceFirst("^\\|", ""));
        ((View) WeexPage.find(WeexPage.dialog(), TextView.class, "复制链接").getParent()).performClick();
        page.idle();
        // The clipboard's first item must hold copy_item from the payload.
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // invite_code brings a different set of options. contains is used because other texts
        // surround them.
        page.call("utilModule", "share", String.format(SHARE, "invite_code"), page.callback("invite"));
        assertTrue(WeexPage.texts(WeexPage.dialog()).contains("复制邀请码|微信|朋友圈|邀请二维码|"));
        ((View) WeexPage.find(WeexPage.dialog(), TextView.class, "微信").getParent()).performClick();
        page.idle();
        // the image share without a url: the module checks and says so
        page.call("utilModule", "shareImageToWx", "{\"url\":\"\"}");
        // An empty url produces the failure text instead of a share.
        assertTrue(WeexPage.texts(WeexPage.dialog()).contains("获取图片失败"));
        // The goods sheet's copy option reports nothing. Only tapping 微信 on the invite sheet adds
        // a line.
        assertEquals(Collections.singletonList("invite <- {result=success}"), page.heard);

        // The cards, drawn from a picture on the stand-in storage: the invite QR card (from the
        // share sheet, then from showQrCode) and the goods card saved into the gallery; the goods
        // card shared to a WeChat chat and to the moments, each closing its sheet.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Without this grant the saves below would not be allowed to write to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeChatTest.installWeChat();
        String png = "https://abm-media.oss.appserver.example/card.png";
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Encodes an 80x80 blank ARGB bitmap as a PNG.
        Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        // PUTs the PNG bytes to png and closes the response. The head, QR and goods image fields
        // below all point at that same url.
        new OkHttpClient().newCall(new Request.Builder().url(png).put(RequestBody.create(picture.toByteArray())).build()).execute().close();
        String qr = "{\"name\":\"张三\",\"mobile\":\"13800000001\",\"des\":\"扫码注册\",\"headimg\":\"" + png + "\",\"qr\":\"" + png + "\"}";
        // The invite payload gains invite_qr, a nested JSON string, which drives the QR card.
        JSONObject invite = JSON.parseObject(String.format(SHARE, "invite_code"));
        invite.put("invite_qr", qr);
        page.call("utilModule", "getABMShareView", invite.toJSONString(), page.callback("qr"));
        ((View) WeexPage.find(WeexPage.dialog(), TextView.class, "邀请二维码").getParent()).performClick();
        // The first of three saves: the QR card opened from the share sheet.
        saveCard(page, com.allanex.abm.R.id.download);
        page.call("utilModule", "showQrCode", qr);
        saveCard(page, com.allanex.abm.R.id.download);
        page.call("utilModule", "getGoodsShareView", "{\"image_url\":\"" + png + "\",\"qr_url\":\"" + png
                + "\",\"goods_name\":\"杯子\",\"goods_retail_title\":\"零售价\",\"goods_retail_price\":\"88\"}");
        // Kept so the goods dialog can be shown again for each share button below.
        Dialog goods = ShadowDialog.getLatestDialog();
        saveCard(page, com.allanex.abm.R.id.ll_goods_save);
        // Saved cards land in a folder named after the app under external storage.
        File gallery = new File(Environment.getExternalStorageDirectory(), page.activity.getString(com.allanex.abm.R.string.app_name));
        List<String> names = indexed(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        for (String name : names) {
            assertTrue(new File(gallery, name).length() > 0);
        }
        // Three saves: the QR card twice and the goods card once. The one-second gap in saveCard
        // keeps the three names distinct.
        assertEquals(3, names.size());
        // Set equality means every indexed name has its file and the folder holds no other files.
        assertEquals(new HashSet<>(names), new HashSet<>(Arrays.asList(gallery.list())));
        for (int button : new int[]{com.allanex.abm.R.id.btn_goods_share_wechat, com.allanex.abm.R.id.btn_goods_share_friend}) {
            // Each share click dismisses the dialog, so it is shown again before every click.
            goods.show();
            goods.findViewById(button).performClick();
            assertFalse(goods.isShowing());
            SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatTest.sentToWeChat());
            // The expected scene is 0 for the chat button and 1 for the moments button.
            assertEquals(button == com.allanex.abm.R.id.btn_goods_share_wechat ? 0 : 1, req.scene);
            assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        }
    }

    /** Taps the save of the card dialog that comes up: saved, it says; a second passes (a later name). */
    private static void saveCard(WeexPage page, int save) throws InterruptedException {
        // Card drawing may finish later, so this waits until the latest dialog contains the save
        // view before clicking it.
        page.await(() -> ShadowDialog.getLatestDialog().findViewById(save) != null);
        ShadowDialog.getLatestDialog().findViewById(save).performClick();
        page.idle();
        // The save must show the success text.
        assertTrue(WeexPage.texts(WeexPage.dialog()).contains("保存成功"));
        // Advances the main looper clock by one second so the next save gets a later name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void imageWatcherAndSaves() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/a.js");
        // a kind the module does not know: it says so and saves nothing
        page.call("utilModule", "download", Arrays.asList("u"), Arrays.asList("n"), "gif", "x", page.callback("download"));
        assertTrue(WeexPage.texts(WeexPage.dialog()).contains("未识别的类型"));
        assertTrue(page.heard.isEmpty());
        // Index 1 opens on the second of two images, so the counter reads "2/2".
        page.call("utilModule", "showImageWatcher", Arrays.asList("https://img.example/1.jpg", "https://img.example/2.jpg"), 1);
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // Builds the preview from the intent the module started and runs it through setup.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(com.allanex.abm.R.id.tv_current)).getText().toString());
        // A long click on the shown image opens a menu whose first item is the save option.
        preview.onLongClick(1);
        assertEquals("保存到相册", WeexPage.find(WeexPage.dialog(), android.widget.ListView.class, null).getAdapter().getItem(0));

        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // six images saved at once (some in the same millisecond), each into its own file, and a
        // video; each handed to the media scanner, and the video given its media-store row
        String server = "https://api.appserver.example/download/dt-1.2.2.apk";
        // The same url with distinct queries gives six different requests. Each must land in its
        // own file even when names are made in the same millisecond.
        page.call("utilModule", "saveImage", Collections.singletonMap("image", Arrays.asList(server, server + "?2", server + "?3", server + "?4", server + "?5", server + "?6")));
        page.call("utilModule", "download", Collections.singletonList(server), Collections.singletonList("v1"), "video", "clip", page.callback("video"));
        String name = page.activity.getString(com.allanex.abm.R.string.app_name);
        File gallery = new File(Environment.getExternalStorageDirectory(), name);
        // The video path is built from the app name, the title "clip" and the name "v1":
        // <app>视频/<app>clip_v1.mp4.
        File video = new File(Environment.getExternalStorageDirectory(), name + "视频/" + name + "clip_v1.mp4");
        // Ticks until the scanner has recorded seven paths (six images plus the video), giving up
        // after 150 ticks.
        for (int i = 0; i < 150 && ShadowMediaScannerConnection.getSavedPaths().size() < 7; i++) {
            AppRun.tick();
        }
        List<String> saved = new ArrayList<>();
        for (File f : gallery.listFiles()) {
            // All downloads come from the same server path, so every file, and the video below,
            // has the same length.
            assertEquals(187, f.length());
            saved.add(f.getPath());
        }
        assertEquals(6, saved.size());
        assertEquals(187, video.length());
        saved.add(video.getPath());
        assertEquals(new HashSet<>(saved), ShadowMediaScannerConnection.getSavedPaths());
        // Only the video gets a row under the video media-store uri.
        assertEquals(Collections.singletonList(video.getName()), indexed(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        // The video callback carries an empty result, giving "video <- ".
        assertEquals(Collections.singletonList("video <- "), page.heard);
    }

    /** The names the media store lists under uri. */
    private static List<String> indexed(Uri uri) {
        List<String> names = new ArrayList<>();
        // Reads only DISPLAY_NAME. A null cursor yields an empty list, and try-with-resources
        // closes a non-null cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void payResultsBackToThePage() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/pay.js");
        // The json field holds the payment parameters as a nested JSON string.
        page.call("utilModule", "wxPay", "{\"json\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"prepayid\\\":\\\"pp\\\",\\\"noncestr\\\":\\\"n\\\",\\\"timestamp\\\":1700000000,\\\"sign\\\":\\\"s\\\"}\"}", page.callback("wxPay"));
        // WXPayEntryActivity posts this when WeChat answers the payment with success
        SDEventManager.post(EnumEventTag.TB_AUTHORIZATION_SUCCESS.ordinal());
        // Delivers the posted event, which produces the wxPay success line.
        page.idle();

        // no Alipay url: the module checks and starts nothing
        page.call("utilModule", "alipayPay", "{}", page.callback("alipay"));
        // No intent was started for the call without a url, and no callback line is added for it
        // either.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        page.call("utilModule", "alipayPay", "{\"alipay\":\"alipays://platformapi/startapp?appId=1\"}", page.callback("alipay"));
        Intent alipay = shadowOf(page.activity).getNextStartedActivity();
        // The started intent targets the Alipay app's package.
        assertEquals("com.eg.android.AlipayGphone", alipay.getComponent().getPackageName());
        // Returning to the page through a full stop and restart is what makes the alipay callback
        // report "unknow".
        page.controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("wxPay <- {result=success}", "alipay <- {result=unknow}"), page.heard);
    }

    @Test
    public void accountCacheAndDevice() throws Exception {
        WeexPage page = new WeexPage("https://weex.example/mine.js");
        // Stores user 7 named "old" both as the current user and as the only saved account.
        UserSharedPreferences users = SPFactory.createUserSP();
        UserInfoBean user = new UserInfoBean();
        user.setId(7);
        user.setName("old");
        users.saveUser(user);
        users.saveAccounts(Collections.singletonList(user));
        // not JSON: the module catches it and keeps the stored user
        page.call("utilModule", "refreshAccount", "{name");
        // nickname becomes the stored name, and token updates the matching saved account, read
        // back as entry 0.
        page.call("utilModule", "refreshAccount", "{\"id\":7,\"nickname\":\"新名\",\"token\":\"tk\",\"mobile\":\"13800000000\",\"verify\":\"1\"}");
        assertEquals("新名", users.getUser(UserInfoBean.class).getName());
        assertEquals("tk", users.getAccounts(UserInfoBean.class).get(0).getToken());

        File cache = new File(page.activity.getCacheDir(), "x.bin");
        // A 2048-byte file in the cache dir gives getCacheSize something to count and clearCache
        // something to delete.
        Files.write(cache.toPath(), new byte[2048]);
        page.call("utilModule", "getCacheSize", "", page.callback("size"));
        page.call("utilModule", "clearCache", "", page.callback("clear"));
        assertFalse(cache.exists());
        page.call("utilModule", "isOpenNotificationPermission", page.callback("notify"));
        // Neither setStatusBarColor nor logoutAll passes a callback, so only three lines are
        // checked.
        page.call("utilModule", "setStatusBarColor", "1");
        page.call("utilModule", "logoutAll");
        assertTrue(WeexPage.texts(WeexPage.dialog()).contains("当前帐号修改了登录信息，请重新登录"));
        // The size line's exact number is not asserted, only its tag and its "KB}" ending.
        assertEquals("size", page.heard.get(0).substring(0, 4));
        assertTrue(page.heard.get(0).endsWith("KB}"));
        // subList(1, 3) covers entries 1 and 2: the cleared size and the notification status.
        assertEquals(Arrays.asList("clear <- {cache_size=0.00KB}", "notify <- {status=1}"), page.heard.subList(1, 3));
    }
}
