/*
 * Checks that log records go out through android's log under the tag AliLogStore. AliLogManager is
 * set up with a user id supplier returning "42". One builder then logs a record with w(), and
 * after an error message is added to the same builder, logs another with report(). The test
 * expects a WARN entry then an ERROR entry; the first message must hold each builder field and the
 * user id, and the second the error message.
 */
package com.dalverix.library.logcollect.plate_cloud;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A record goes out through android's log at its level, with every field set on the builder and
 * the user id from AliLogManager's supplier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliLogStoreTest {

    @Test
    public void recordIsLoggedAtItsLevelWithFieldsAndUser() {
        AliLogManager.init((Application) RuntimeEnvironment.getApplication(), () -> "42");
        // Clears earlier log entries so that exactly the two entries from this test are counted.
        ShadowLog.clear();
        AliLogStore.Builder builder = new AliLogStore.Builder()
                .setLogType("business-weex").setKeyword("url err").setHttpCode("500")
                .setOther(Collections.singletonMap("objectKey", "a/b.png"))
                .addProcessWithWeex("获取MID成功");
        builder.build().w();
        // The builder is reused, so the second record keeps the first one's fields and adds
        // errorMsg; report is expected to log at ERROR.
        builder.setErrorMsg("boom").build().report();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AliLogStore");
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);
        String first = logs.get(0).msg;
        System.out.println("AliLogStore: " + first);
        for (String part : new String[]{"\"logType\":\"business-weex\"", "\"keyword\":\"url err\"",
                "\"httpCode\":\"500\"", "\"objectKey\":\"a/b.png\"", "获取MID成功", "\"userId\":\"42\""}) {
            // The missing fragment is used as the failure message, so a failed check names it.
            assertTrue(part, first.contains(part));
        }
        assertTrue(logs.get(1).msg.contains("\"errorMsg\":\"boom\""));
    }
}
