/*
 * Logs in first, then calls ComModule methods by name on a second page and checks the callbacks in
 * heard order: device info, bar height, token, MD5 and copy. After that it uploads a photo picked
 * through the menu dialog and a video, each answered with a cached file, and finally closes pages
 * past the bottom of the stack.
 */
package com.allanex.abm.module;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.allanex.abm.WeexPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ComModule's device, layout and token answers, md5, copy, closing pages, and photo and
 * video uploads to the (local stand-in) server through OkHttpHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ComModuleTest {

    @Test
    public void infoTokenAndUploads() throws Exception {
        // The token saved into the user preferences here is what getToken must return later.
        String token = WeexPage.login();
        // A page opened first, so that killActivity has a second activity to finish.
        WeexPage first = new WeexPage("https://weex.example/first.js");
        WeexPage page = new WeexPage("https://weex.example/a.js");
        page.call("ComModule", "printLog", "", page.callback("device"));
        page.call("ComModule", "getHeight", "", page.callback("height"));
        page.call("ComModule", "getToken", "", page.callback("token"));
        page.call("ComModule", "getMD5", "{\"value\":\"abc\"}", page.callback("md5"));
        page.call("ComModule", "copy", "{\"value\":\"邀请码 AB1001\"}", page.callback("copy"));
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 AB1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(page.heard.get(0).startsWith("device <- {") && page.heard.get(0).contains("brand="));
        assertTrue(page.heard.get(1).contains("barHeight=88"));
        assertTrue(page.heard.get(2).contains("token=" + token) && page.heard.get(2).contains("env=product"));
        // This is the standard MD5 digest of "abc".
        assertTrue(page.heard.get(3).contains("md5=900150983cd24fb0d6963f7d28e17f72"));

        // The write permission is granted before the photo menu opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(page.activity.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "a picked photo".getBytes());
        page.call("ComModule", "uploadPhoto", "{\"titlesDict\":{\"caram\":\"拍照\",\"photoFile\":\"相册\"}}", page.callback("photo"));
        ListView menu = WeexPage.find(WeexPage.dialog(), ListView.class, null);
        // Row 1 is the album entry, so the request the module started is an ACTION_PICK.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals(Intent.ACTION_PICK, page.answer(new Intent().setData(Uri.fromFile(photo))).getAction());
        // The upload runs off the main thread, so awaitHeard keeps running the looper until a
        // fifth line arrives, for at most 20 s.
        page.awaitHeard(5);
        // The regex accepts either key order, since the order of the map's entries is not fixed.
        assertTrue(page.heard.get(4), page.heard.get(4).matches("photo <- \\{id=\\d+, url=https?://.*/uploads/.*\\}|photo <- \\{url=.*/uploads/.*, id=\\d+\\}"));

        File video = new File(page.activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[4096]);
        page.call("ComModule", "uploadVideo", page.callback("video"));
        // Answers the video request with the 4096-byte file; the sixth line must point into the
        // uploads path.
        page.answer(new Intent().setData(Uri.fromFile(video)));
        page.awaitHeard(6);
        assertTrue(page.heard.get(5), page.heard.get(5).startsWith("video <- {") && page.heard.get(5).contains("/uploads/"));

        // more pages than are open: the module stops at the bottom of the stack
        page.call("ComModule", "killActivity", "{\"index\":9}");
        // Both the current page and the first page are finishing.
        assertTrue(page.activity.isFinishing() && first.activity.isFinishing());
    }
}
