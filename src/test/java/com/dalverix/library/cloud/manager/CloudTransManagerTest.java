/*
 * Checks the cloud upload manager end to end under Robolectric: it builds the network client from
 * a domain file, starts the manager and waits for its config callback, then uploads generated
 * PNGs, once with OBS off and once with it on. The upload helper blocks on a latch until the batch
 * callback fires, then checks the success and failure counts, each returned url's host, the image
 * sizes, and that the bytes fetched from each url match the local file. The manager is a
 * singleton, so setObsState is called before each batch, and the test expects the url host to
 * follow that setting.
 */
package com.dalverix.library.cloud.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.dalverix.library.cloud.bean.CloudFileBean;
import com.dalverix.library.cloud.callback.CloudCallBack;
import com.dalverix.library.cloud.callback.CloudConfigCallBack;
import com.dalverix.library.cloud.enums.ValidPeriod;
import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.RequestManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The photo upload's library half against the local server (stubs/server/start.sh, with ABM_CLOUD_SECRET set
 * for it and for this run): the served cloud config is applied, then two images go to OSS and to
 * OBS and come back as urls that the server answers with the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudTransManagerTest {
    /**
     * A fresh folder for each test holds the generated images and the missing file's path, and it
     * is removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written by the config callback on the main thread; the wait loop below stops as soon as it
     * holds any entry.
     */
    private final List<String> configResult = new ArrayList<>();

    @Test
    public void uploadsTwoImagesToOssAndToObs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RequestManager.with(app).resolve("abm-domain.yaml").build();
        // The client is built once per run; one built earlier by another test may lack "ossweex".
        ApiClient.getInstance().addDomain("ossweex", "https://weex-config.appserver.example/");
        CloudTransManager manager = CloudTransManager.getInstance();
        manager.init(app, new CloudConfigCallBack() {
            public void success() { configResult.add("success"); }
            public void error() { configResult.add("error"); }
        });
        // Polls at most 300 times at 50 ms each, about 15 s. It idles the main looper on each pass
        // so that a callback posted there can run and fill the list.
        for (int i = 0; i < 300 && configResult.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one success and no error is accepted; an error, or both callbacks firing, fails
        // here.
        assertEquals("[success]", configResult.toString());
        // the OSS client is rebuilt on AsyncTask's serial executor: wait until that has run
        CountDownLatch updated = new CountDownLatch(1);
        // Because AsyncTask.execute queues on the serial executor, this countdown runs only after
        // every task queued before it.
        AsyncTask.execute(updated::countDown);
        assertTrue(updated.await(10, TimeUnit.SECONDS));

        ArrayList<String> paths = new ArrayList<>();
        paths.add(image("a.png", 30, 20).getPath());
        paths.add(image("b.png", 40, 50).getPath());
        // Both images are readable, so no failures are expected; the url must be on the OSS host.
        upload(manager, false, paths, "https://abm-media.oss.appserver.example/", 0);
        upload(manager, true, paths, "https://abm-media.obs.appserver.example/", 0);
        // a file that can't be read: the batch still finishes, with that file among the failed
        paths.add(new File(tmp.getRoot(), "gone.png").getPath());
        // The batch now has three paths, but the helper still expects 2 successes, so the
        // unreadable file must land only in the failure list.
        upload(manager, false, paths, "https://abm-media.oss.appserver.example/", 1);
    }

    /**
     * The caller passes the expected url prefix and failure count. Each success is checked by
     * name: a.png must report 30x20 and any other file 40x50.
     */
    private void upload(CloudTransManager manager, boolean obs, ArrayList<String> paths, String host, int failed) throws Exception {
        // Index 0 receives the success list and index 1 the failure list, in the order the
        // callback adds them.
        List<List<CloudFileBean>> result = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        manager.setObsState(obs);
        manager.uploadImages(paths, ValidPeriod.PERMANENT, new CloudCallBack() {
            public void finish(List<CloudFileBean> success, List<CloudFileBean> failure) {
                result.add(success);
                result.add(failure);
                done.countDown();
            }
            public void progress(int percent) { }
        });
        // Waits up to 30 s for finish; a missing callback fails here rather than hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(failed, result.get(1).size());
        assertEquals(2, result.get(0).size());
        for (CloudFileBean bean : result.get(0)) {
            assertTrue(bean.getFileUrl(), bean.getFileUrl().startsWith(host + "resource_android/"));
            File file = new File(bean.getFilePath());
            assertEquals(file.getName().equals("a.png") ? 30 : 40, bean.getWidth());
            assertEquals(file.getName().equals("a.png") ? 20 : 50, bean.getHeight());
            // Fetches the served url over the network and compares it byte for byte with the file
            // on disk.
            try (InputStream in = new URL(bean.getFileUrl()).openStream()) {
                assertArrayEquals(Files.readAllBytes(file.toPath()), readAll(in));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns 0 or -1, copying only the n bytes filled on each pass.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private File image(String name, int w, int h) throws Exception {
        File f = tmp.newFile(name);
        // A blank RGB image is enough, since only its width, height and bytes are compared later.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
