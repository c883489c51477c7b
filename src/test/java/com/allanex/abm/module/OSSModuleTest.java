package com.allanex.abm.module;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.allanex.abm.WeexPage;
import com.dalverix.library.cloud.callback.CloudConfigCallBack;
import com.dalverix.library.cloud.manager.CloudTransManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's photo upload (hybrid type oss): camera or album, the ID watermark, compression
 * and CloudTransManager's upload to the cloud storage of the served cloud config (the local
 * stand-in server, ABM_CLOUD_SECRET set for it and this run); url, width and height back.
 */
@RunWith(RobolectricTestRunner.class)
public class OSSModuleTest {
    private static final String MSG = "{\"type\":\"oss\",\"topic\":\"image\",\"data\":{\"isIdentification\":%s,\"titlesDict\":{\"caram\":\"拍照\",\"photoFile\":\"相册\"}}}";

    @Test
    public void cameraAndAlbumPhotosUpload() throws Exception {
        // the config this device fetched before: the default built into the app is encrypted for
        // the real secret, not the stand-in's, and leaves the OSS client without keys
        String served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://weex-config.appserver.example/appResource/cloud_config.json").build()).execute().body().string();
        RuntimeEnvironment.getApplication().getSharedPreferences("component", 0).edit()
                .putString("cloudCiphertext", com.google.gson.JsonParser.parseString(served).getAsJsonObject().get("android").getAsString()).commit();
        String[] config = new String[1];
        CloudTransManager.getInstance().init(RuntimeEnvironment.getApplication(), new CloudConfigCallBack() {
            public void success() { config[0] = "success"; }
            public void error() { config[0] = "error"; }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeexPage page = new WeexPage("https://weex.example/id.js");
        for (int i = 0; i < 200 && config[0] == null; i++) {
            page.idle();
            Thread.sleep(50);
        }
        assertEquals("success", config[0]);

        // a photo upload without its menu titles: the module checks and offers nothing
        page.call("hybrid", "doActionWithParams", "{\"type\":\"oss\",\"topic\":\"image\",\"data\":{}}", page.callback("none"));
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());

        // an ID photo from the camera: the watermarked file is uploaded, not the camera's own
        page.call("hybrid", "doActionWithParams", String.format(MSG, true), page.callback("camera"));
        choose(0);
        Intent capture = shadowOf(page.activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(new File(page.activity.getExternalCacheDir(), "takephoto"), output.getLastPathSegment());
        byte[] original = "the camera's picture".getBytes();
        Files.write(shot.toPath(), original);
        page.answer(new Intent());
        page.awaitHeard(1);

        // an album photo without the watermark
        File picked = new File(page.activity.getCacheDir(), "album.jpg");
        Files.write(picked.toPath(), "an album picture".getBytes());
        page.call("hybrid", "doActionWithParams", String.format(MSG, false), page.callback("album"));
        choose(1);
        page.answer(new Intent().setData(Uri.fromFile(picked)));
        page.awaitHeard(2);

        assertTrue(page.heard.get(0).startsWith("camera <- {result=success, data={"));
        assertFalse(Arrays.equals(original, read(url(page.heard.get(0)))));
        assertTrue(page.heard.get(1).startsWith("album <- {result=success, data={"));
        assertEquals("an album picture", new String(read(url(page.heard.get(1)))));
    }

    private static void choose(int row) {
        ListView menu = WeexPage.find(WeexPage.dialog(), ListView.class, null);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String url(String heard) {
        Matcher m = Pattern.compile("url=([^,}]+)").matcher(heard);
        assertTrue(heard, m.find());
        return m.group(1);
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
