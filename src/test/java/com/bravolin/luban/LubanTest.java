/*
 * Checks the Luban compression pipeline under Robolectric. The test writes random-noise JPEGs of
 * known size to a temp folder and runs them with an ignore threshold of 2, a target directory and
 * a filter that skips .gif paths, collecting every listener event in order. The large image must
 * come out at half its width and height in the target dir, while the small JPEG and the filtered
 * GIF come back as the same files. A target dir placed under a regular file must produce an
 * IOException.
 */
package com.bravolin.luban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LubanTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File image(String name, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the noise the same on every run. Noise compresses poorly as JPEG,
        // so the source stays large enough for the output to be measurably smaller.
        Random r = new Random(1);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, r.nextInt());
        File f = tmp.newFile(name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    @Test
    public void scalesLargeImageIntoTargetDirAndPassesSmallOnesThrough() throws Exception {
        File big = image("big.jpg", 2800, 2600);
        File small = image("small.jpg", 20, 20);
        File gif = tmp.newFile("anim.gif");
        // This is 4096 zero bytes with a .gif name, which the filter below lets through unchanged.
        new FileOutputStream(gif).write(new byte[4096]);
        File dir = new File(tmp.getRoot(), "zipImage");
        List<Object> events = run(dir, big, small, gif);
        // One start event plus one result per file gives 1 + 3 = 4.
        assertEquals(4, events.size());
        assertEquals("start", events.get(0));
        File out = (File) events.get(1);
        assertEquals(dir, out.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        // The 2800x2600 source is halved on each side, giving 1400x1300.
        assertEquals(1400, o.outWidth);
        assertEquals(1300, o.outHeight);
        assertTrue(out.length() > 0 && out.length() < big.length());
        assertEquals(small, events.get(2));
        assertEquals(gif, events.get(3));
        // a target dir that can't be made: the error is reported
        events = run(new File(gif, "zipImage"), big);
        assertTrue(events.get(1) instanceof java.io.IOException);
    }

    private List<Object> run(File dir, File... files) throws Exception {
        List<Object> events = new ArrayList<>();
        Luban luban = Luban.with(RuntimeEnvironment.getApplication());
        for (File f : files) luban.load(f.getPath());
        luban.ignoreBy(2).setFocusAlpha(true).setTargetDir(dir.getPath())
                .filter(path -> !path.endsWith(".gif"))
                .setCompressListener(new OnCompressListener() {
                    public void onStart() { events.add("start"); }
                    public void onSuccess(File file) { events.add(file); }
                    public void onError(Throwable e) { events.add(e); }
                }).launch();
        // Polls up to 200 times at 20 ms each, about 4 s, idling the main looper so posted
        // callbacks run. It stops once events exceed the file count, which is start plus one
        // result per file; the error run stops at 2 events for 1 file.
        for (int i = 0; i < 200 && events.size() <= files.length; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }
}
