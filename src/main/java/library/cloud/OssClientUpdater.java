/*
 * Runs OSSManager's updateOSSClient as a Runnable so that a thread or executor can schedule it.
 */
package library.cloud;

import com.dalverix.library.oss.OSSManager;

public class OssClientUpdater implements Runnable {

    public OssClientUpdater() {
    }
    @Override
    public void run() {
        OSSManager.Companion.getInstance().updateOSSClient();
    }
}
