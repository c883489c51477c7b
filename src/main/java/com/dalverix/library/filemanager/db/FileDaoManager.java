/*
 * Keeps FileTable rows for downloaded files in step with the files on disk. insert first asks
 * fileIsExist, which counts a row as present only when its local file also exists, and then copies
 * the stored id and path into the caller's bean. Otherwise any row with the same fileId is deleted
 * before a fresh insert. Delete methods remove rows and then the files at their stored paths. The
 * list queries split rows by DownStatus (0 finished, above 0 queued, non-zero not finished), each
 * newest DownTime first, and safeCheckDataFull wipes the root download folder in the background
 * when the table is empty.
 */
package com.dalverix.library.filemanager.db;

import android.app.Activity;
import android.os.Environment;

import com.dalverix.library.filemanager.db.table.FileTable;
import com.dalverix.library.filemanager.gen.FileTableDao;
import com.dalverix.library.filemanager.manager.DownFolderManager;
import com.dalverix.library.filemanager.permission.PermissionManager;
import com.dalverix.library.filemanager.utils.FileManagerLogger;
import com.dalverix.library.filemanager.utils.FileOperateUtil;
import com.dalverix.library.filemanager.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 数据库操作
 *
 */
public final class FileDaoManager {

    private static final String TAG = FileDaoManager.class.getSimpleName();

    private volatile static FileDaoManager sInstance;
    /**
     * One static worker thread is shared by all instances, so cleanup checks run one at a time in
     * the order they were submitted.
     */
    private static final ExecutorService CHECK_EXECUTOR = Executors.newSingleThreadExecutor();
    private FileTableDao mDao;

    public FileDaoManager() {
        // Takes the DAO from GreenDaoManager, so createDB has to have run before the first
        // getInstance call.
        mDao = GreenDaoManager.getInstance().getFileBeanDao();
    }

    public static FileDaoManager getInstance() {
        if (sInstance == null) {
            synchronized (FileDaoManager.class) {
                if (sInstance == null) {
                    sInstance = new FileDaoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every insert, delete and update passes through this check, so a null bean throws
     * NullPointerException before any database work.
     */
    public void checkNotNull(FileTable bean) {
        if (bean == null) {
            throw new NullPointerException("file bean is not null");
        }
    }

    /**
     * @param bean
     * @return
     */
    public boolean fileIsExist(FileTable bean) {
        checkNotNull(bean);
        FileTable fileBean = getFileBean(bean.getFileId());
        boolean isExist = false;
        // A match needs a row returned for the fileId and a positive primary key on that row.
        if (fileBean != null && fileBean.getId() > 0) {
            isExist = true;
        }
        if (isExist) {
            //再检查文件是否存在本地
            if (!FileUtil.isFileExists(fileBean.getFilePath())) {
                // A row whose file is gone counts as absent, so insert replaces it.
                return false;
            } else {
                //如果数据库存在 就把主键id 和本地路径带过去
                bean.setId(fileBean.getId());
                // Copying the stored id and path into the caller's bean lets the caller work with
                // the existing row without a second lookup.
                bean.setFilePath(fileBean.getFilePath());
            }
        }
        FileManagerLogger.w(TAG, "文件是否存在 = " + isExist);
        return isExist;
    }


    public long insert(FileTable data) {
        checkNotNull(data);
        if (fileIsExist(data)) {
            // The 1 here marks "row and file already present"; it is not a new row id, and nothing
            // is written.
            return 1;
        }
        // Clears any stale row for this fileId, such as one whose file is gone from disk. This
        // keeps the table to one row per fileId, which getFileBean's unique() lookup expects.
        deleteByFileId(data.getFileId());
        return mDao.insert(data);
    }


    public void delete(FileTable data) {
        checkNotNull(data);
        // The row is removed first and the file at its stored path second.
        mDao.delete(data);
        FileUtil.delFile(data.getFilePath());
    }

    public void deleteByFileId(long fileId) {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        qb.where(FileTableDao.Properties.FileId.eq(fileId));
        // Deletes by SQL without detaching cached entities, so entity objects already loaded for
        // this fileId stay in greenDAO's identity scope.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 批量删除文件和数据库
     * */
    public void deleteMoreByFiles(List<FileTable> data){
        if (data==null || data.isEmpty()){
            return;
        }
        // All rows go in one transaction first. Errors while deleting the files afterwards are
        // caught and printed, so the rows stay deleted even if a file remains on disk.
        mDao.deleteInTx(data);
        try {
            int count = data.size();
            for (int i=0;i<count;i++) {
                FileTable bean = data.get(i);
                FileUtil.delFile(bean.getFilePath());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清空数据库表
     */
    public void clearTable() {
        mDao.deleteAll();
        //清空文件
        if (FileOperateUtil.hasSdcard()) {
            // Removes the root download folder under external storage with all its files, only
            // when an SD card is reported present. The rows are already gone either way.
            File fileDir = new File(Environment.getExternalStorageDirectory(), DownFolderManager.getInstance().getRootFolder());
            FileUtil.deleteDirWithFile(fileDir);
        }
    }

    public void update(FileTable data) {
        checkNotNull(data);
        mDao.update(data);
    }

    /**
     * 返回所有列表
     *
     * @return
     */
    public List<FileTable> queryAll() {
        // Same result as queryList: every row, unfiltered.
        return mDao.loadAll();
    }

    public List<FileTable> queryList() {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        return qb.list();
    }
    /**
     * 根据ID查询FileBean
     *
     * @param fileId fileId
     * @return
     */
    public FileTable getFileBean(long fileId) {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        qb.where(FileTableDao.Properties.FileId.eq(fileId));
        return qb.unique();
    }

    /**
     * @param downType 下载类型
     * */
    public List<FileTable> queryRawDataList(int downType) {
        // greenDAO appends this fragment to its own SELECT. downType is bound as a string
        // parameter, so 2 becomes "2".
        String sql = " where DOWN_TYPE = ?";
        return mDao.queryRaw(sql, downType + "");
    }
    /**
     * 查询下载完成列表
     *
     * @return List
     */
    public List<FileTable> queryDownedList() {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        qb.where(FileTableDao.Properties.DownStatus.eq(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }
    /**
     * 查询下载完成列表
     *
     * @return List
     */
    public List<FileTable> queryDownedList(long folderId) {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        qb.where(FileTableDao.Properties.FolderId.eq(folderId),
                        FileTableDao.Properties.DownStatus.eq(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }


    /**
     * 查询下载队列列表
     *
     * @return List
     */
    public List<FileTable> queryDownQueueList() {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        // Only strictly positive statuses match. A row with a negative status appears in
        // queryNotDownList, but in neither this list nor the finished list.
        qb.where(FileTableDao.Properties.DownStatus.gt(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }
    /**
     * 查询下载队列列表
     *
     * @return List
     */
    public List<FileTable> queryDownQueueList(long folderId) {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        qb.where(FileTableDao.Properties.FolderId.eq(folderId),
                        FileTableDao.Properties.DownStatus.gt(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }

    /**
     * 未下载列表
     *
     * @return
     */
    public List<FileTable> queryNotDownList() {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        // Matches any status other than 0, so both queued rows (above 0) and negative statuses
        // come back.
        qb.where(FileTableDao.Properties.DownStatus.notEq(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }

    /**
     * 未下载列表
     *
     * @return
     */
    public List<FileTable> queryNotDownList(long folderId) {
        QueryBuilder<FileTable> qb = mDao.queryBuilder();
        qb.where(FileTableDao.Properties.FolderId.eq(folderId),
                        FileTableDao.Properties.DownStatus.notEq(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }

    /***
     * 根据指定文件名称模糊查询并且已经下载完成的列表
     *
     * @param fileName 文件名称
     * @return List
     */
    public List<FileTable> dimQueryByFileName(String fileName) {
        QueryBuilder qb = mDao.queryBuilder();
        // Matches names that contain fileName anywhere, so "ab" matches "xaby.mp4". Only finished
        // rows (status 0) qualify.
        qb.where(FileTableDao.Properties.FileName.like("%" + fileName + "%"),
                        FileTableDao.Properties.DownStatus.eq(0))
                .orderDesc(FileTableDao.Properties.DownTime);
        return qb.list();
    }
    /**
     * 开启子线程去检查清理文件信息
     * */
    public void safeCheckDataFull(Activity activity){
        // Each call runs on one shared single-thread executor. The root folder is deleted only if
        // storage permission is granted and the table has no rows at all.
        CHECK_EXECUTOR.execute(()-> {
            new PermissionManager(activity).storagePermissionIntercept(() -> {
                List<FileTable> lst = queryList();
                // A null list is not treated as empty, so only a query that succeeds with zero
                // rows leads to the deletion.
                if (lst != null && lst.isEmpty()) {
                    //清空文件
                    if (FileOperateUtil.hasSdcard()) {
                        FileManagerLogger.w(TAG, "开始清理本地目录");
                        File fileDir = new File(Environment.getExternalStorageDirectory(), DownFolderManager.getInstance().getRootFolder());
                        FileManagerLogger.w(TAG, "目录：" + fileDir.getAbsolutePath());
                        FileUtil.deleteDirWithFile(fileDir);
                    }
                }
            });
        });
    }

}
