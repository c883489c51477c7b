/*
 * Drives the file manager's database layer as a caller would. A version 99 file database is
 * written by hand, and createDB upgrades it while keeping the existing file row and one draft per
 * table. The test then runs FileDaoManager's insert, query, delete and clear calls against files
 * on external storage. Next it fills the draft tables past their 20-per-user limit, and finally it
 * sets up the download manager and the storage permission check. All steps share one database and
 * one storage root, so their order matters: the upgraded rows take the first ids, which the later
 * id checks rely on.
 */
package com.dalverix.library.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dalverix.library.filemanager.db.AnniversaryDaoManager;
import com.dalverix.library.filemanager.db.FileDaoManager;
import com.dalverix.library.filemanager.db.GreenDaoManager;
import com.dalverix.library.filemanager.db.MaterialDaoManager;
import com.dalverix.library.filemanager.db.table.FileTable;
import com.dalverix.library.filemanager.db.table.abm.AnniversaryDraft;
import com.dalverix.library.filemanager.db.table.abm.MaterialDraft;
import com.dalverix.library.filemanager.manager.DownFolderManager;
import com.dalverix.library.filemanager.manager.LibDownloadManager;
import com.dalverix.library.filemanager.permission.PermissionManager;
import com.dalverix.library.filemanager.utils.FileOperateUtil;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file manager as a caller would use it: a version 99 database is upgraded by createDB
 * with its files and drafts kept, downloads are recorded and queried, drafts are kept at 20 per
 * user, and the download manager and storage permission are set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileManagerTest {

    @Test
    public void upgradesRecordsQueriesAndEvictsOldestDraft() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before any path on it is made or used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String oldPath = FileOperateUtil.createPublicFilePath("doc", "old.pdf");
        write(oldPath, "old");
        // The table is made without a DOWN_TYPE column; after the upgrade, that row must read
        // downType 0.
        SQLiteDatabase old = app.openOrCreateDatabase("files.db", 0, null);
        old.execSQL("CREATE TABLE FILE_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, FILE_ID INTEGER NOT NULL,"
                + " FOLDER_ID INTEGER NOT NULL, FILE_NAME TEXT, FILE_PATH TEXT, DOWN_STATUS INTEGER NOT NULL,"
                + " DOWN_TIME INTEGER NOT NULL)");
        old.execSQL("INSERT INTO FILE_TABLE (FILE_ID, FOLDER_ID, FILE_NAME, FILE_PATH, DOWN_STATUS, DOWN_TIME)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{7, 1, "old.pdf", oldPath, 0, 500});
        // Each draft table gets one row for user 3 with time 600, and both rows must survive the
        // upgrade.
        for (String draft : new String[]{"ANNIVERSARY_DRAFT", "MATERIAL_DRAFT"}) {
            old.execSQL("CREATE TABLE " + draft + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID INTEGER, CREATE_TIME INTEGER)");
            old.execSQL("INSERT INTO " + draft + " (USER_ID, CREATE_TIME) VALUES (?, ?)", new Object[]{3, 600});
        }
        // Marking the file as version 99 makes createDB see an older schema and upgrade it.
        old.setVersion(99);
        old.close();

        GreenDaoManager.getInstance().createDB(app, "files.db", false);
        FileDaoManager files = FileDaoManager.getInstance();
        List<FileTable> kept = files.queryAll();
        print("after upgrade 99 -> 100", kept);
        assertEquals(1, kept.size());
        assertEquals(0, kept.get(0).getDownType());
        assertEquals(1, AnniversaryDaoManager.getInstance().queryListByUserId(3L).size());
        assertEquals(1, MaterialDaoManager.getInstance().queryListByUserId(3L).size());

        String img = FileOperateUtil.createPublicFilePath("img", "a.png");
        write(img, "png bytes");
        // Arguments follow the old table's column order, with downType last: file 8, folder 2,
        // status 0, time 1000, type 1.
        FileTable done = new FileTable(null, 8, 2, "a.png", img, 0, 1000, 1);
        long rowId = files.insert(done);
        // Saving file 8 again, this time with a null path, must return 1.
        assertEquals(1, files.insert(new FileTable(null, 8, 2, "a.png", null, 0, 1000, 1)));
        // File 9 has downType 2, so it is the only row the downType-2 query should return.
        files.insert(new FileTable(null, 9, 2, "b.mp3", img + ".part", 3, 2000, 2));
        System.out.println("inserted a.png as row " + rowId + ", md5 " + FileOperateUtil.getFileMD5(new File(img)));
        print("downloaded in folder 2", files.queryDownedList(2));
        print("download queue", files.queryDownQueueList());
        print("downType 2", files.queryRawDataList(2));
        // The name query matches on a fragment: "a.p" finds a.png.
        assertEquals("a.png", files.dimQueryByFileName("a.p").get(0).getFileName());
        assertEquals("b.mp3", files.queryRawDataList(2).get(0).getFileName());
        // a file whose download was removed is saved again: it keeps one row
        String gone = FileOperateUtil.createPublicFilePath("doc", "c.pdf");
        write(gone, "pdf");
        files.insert(new FileTable(null, 10, 2, "c.pdf", gone, 0, 3000, 1));
        assertTrue(new File(gone).delete());
        // The second save of file 10 has status 1 and time 4000, and the single row for file 10
        // must then carry the new time.
        files.insert(new FileTable(null, 10, 2, "c.pdf", gone, 1, 4000, 1));
        assertEquals(4000, files.getFileBean(10).getDownTime());

        // Deleting a row also deletes its file on disk, as the next check shows.
        files.delete(done);
        assertFalse(new File(img).exists());
        // Clearing the table must also remove the download root folder on external storage.
        files.clearTable();
        File root = new File(Environment.getExternalStorageDirectory(), DownFolderManager.getInstance().getRootFolder());
        System.out.println("after clearTable: " + files.queryAll().size() + " rows, " + root + " exists " + root.exists());
        assertFalse(root.exists());

        AnniversaryDaoManager anniversaries = AnniversaryDaoManager.getInstance();
        // Inserts 21 drafts for user 1 with times 1 to 21 in both tables. With the cap of 20, the
        // draft with time 1 is dropped, leaving times 21 down to 2.
        for (long t = 1; t <= 21; t++) {
            anniversaries.insert(new AnniversaryDraft(null, 1L, t));
            MaterialDaoManager.getInstance().insert(new MaterialDraft(null, 1L, t));
        }
        // User 2's draft counts only toward user 2's cap.
        anniversaries.insert(new AnniversaryDraft(null, 2L, 5L));
        // The list is ordered newest first by create time, so index 0 holds time 21 and index 19
        // holds time 2.
        List<AnniversaryDraft> drafts = anniversaries.queryListByUserId(1L);
        AnniversaryDraft newest = drafts.get(0);
        newest.setCreateTime(99L);
        // Re-inserting an existing draft with time 99 updates that row, so user 1 still has 20
        // drafts.
        anniversaries.insert(newest);
        // The drafts list was fetched before the update, but index 0 is the same object, so it now
        // prints 99.
        System.out.println("user 1 drafts: " + drafts.size() + ", newest " + drafts.get(0).getCreateTime()
                + ", oldest " + drafts.get(drafts.size() - 1).getCreateTime() + "; user 2: "
                + anniversaries.queryListByUserId(2L).size());
        assertEquals(20, anniversaries.queryListByUserId(1L).size());
        assertEquals(Long.valueOf(2), anniversaries.queryListByUserId(1L).get(19).getCreateTime());
        assertEquals(1, anniversaries.queryListByUserId(2L).size());
        // an old draft edited (a new time, its old row) stays; the oldest by time goes
        AnniversaryDraft edited = anniversaries.queryListByUserId(1L).get(19);
        edited.setCreateTime(100L);
        anniversaries.insert(edited);
        // The time 2 draft became 100 in place, so the new time 101 draft makes 21. The draft
        // evicted is then time 3, leaving the order 101, 100, 99 and so on.
        anniversaries.insert(new AnniversaryDraft(null, 1L, 101L));
        assertEquals(Long.valueOf(100), anniversaries.queryListByUserId(1L).get(1).getCreateTime());
        assertEquals(20, MaterialDaoManager.getInstance().queryListByUserId(1L).size());
        // row 1 is the upgraded draft of user 3; user 1's first draft, row 2, is the one evicted
        assertNull(MaterialDaoManager.getInstance().queryBeanById(2L));

        // A started activity is needed by the download manager and by the permission check.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileDownloader.setup(app);
        LibDownloadManager.create(activity).setApplicationId("com.allanex.abm").into();
        // Because the permission is granted beforehand, the callback must have run by the time
        // storagePermissionIntercept returns.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean[] granted = {false};
        new PermissionManager(activity).storagePermissionIntercept(() -> granted[0] = true);
        System.out.println("download manager for " + LibDownloadManager.getInstance().getApplicationId()
                + ", storage permission callback " + granted[0]);
        assertTrue(granted[0]);
    }

    private static void write(String path, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // getBytes uses the platform default charset; the tests only compare these files'
            // presence, not their text.
            out.write(text.getBytes());
        }
    }

    /**
     * Writes one line per list, showing the id, file id, name, status and type of each row.
     */
    private static void print(String title, List<FileTable> rows) {
        StringBuilder sb = new StringBuilder(title).append(':');
        for (FileTable row : rows) {
            sb.append(" [id ").append(row.getId()).append(" file ").append(row.getFileId()).append(' ')
                    .append(row.getFileName()).append(" status ").append(row.getDownStatus())
                    .append(" type ").append(row.getDownType()).append(']');
        }
        System.out.println(sb);
    }
}
